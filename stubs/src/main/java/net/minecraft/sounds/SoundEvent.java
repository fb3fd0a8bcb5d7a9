// Stand-in for net.minecraft.sounds.SoundEvent (not the real game's code): only what the skilltree mod uses.
package net.minecraft.sounds;


import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private static final float DEFAULT_RANGE = 16.0F;

    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
        this.range = range;
        this.newSystem = newSystem;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, DEFAULT_RANGE, false); }


    public ResourceLocation getLocation() { return location; }

    /** How far the sound is heard at this volume. */
    public float getRange(float volume) {
        if (newSystem) return range;
        return volume > 1.0F ? DEFAULT_RANGE * volume : DEFAULT_RANGE;
    }


    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
