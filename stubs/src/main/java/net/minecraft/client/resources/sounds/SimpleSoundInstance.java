// Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume, pitch;
    private final double x, y, z;
    private final boolean relative;
    private final Attenuation attenuation;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch, double x, double y, double z,
                               boolean relative, Attenuation attenuation) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
        this.attenuation = attenuation;
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return forUI(sound.value(), pitch);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch, 0, 0, 0, true, Attenuation.NONE);
    }

    @Override public SoundEvent getSoundEvent() { return sound; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
    @Override public double getX() { return x; }
    @Override public double getY() { return y; }
    @Override public double getZ() { return z; }
    @Override public boolean isRelative() { return relative; }

}
