// Stand-in for net.minecraft.core.particles.BlockParticleOption (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core.particles;

import java.util.Objects;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override public ParticleType<BlockParticleOption> getType() { return type; }

    public BlockState getState() { return state; }

    @Override public boolean equals(Object o) { return o instanceof BlockParticleOption b && b.type == type && Objects.equals(b.state, state); }

    @Override public int hashCode() { return Objects.hash(type, state); }
}
