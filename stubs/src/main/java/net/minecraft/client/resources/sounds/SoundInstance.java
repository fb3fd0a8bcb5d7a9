// Stand-in for net.minecraft.client.resources.sounds.SoundInstance (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    /** The sound event played (stand-in: the event object rather than its location). */
    SoundEvent getSoundEvent();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    boolean isRelative();

    enum Attenuation { NONE, LINEAR }
}
