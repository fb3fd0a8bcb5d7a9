// Stand-in for net.minecraft.core.particles.ParticleOptions (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
