// Stand-in for net.minecraft.core.particles.SimpleParticleType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core.particles;

/** A particle type without options: it is its own options object. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }

    @Override public SimpleParticleType getType() { return this; }
}
