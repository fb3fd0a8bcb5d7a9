// Stand-in for Minecraft's FluidState (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid at a position: its type, whether it is a source, and its amount (8 = full). */
public final class FluidState {
    private final Fluid type;
    private final boolean source;
    private final int amount;

    FluidState(Fluid type, boolean source, int amount) {
        this.type = type;
        this.source = source;
        this.amount = amount;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type.isEmpty(); }

    public boolean isSource() { return source; }

    public int getAmount() { return amount; }


    public boolean is(Fluid fluid) { return type == fluid; }

    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }

    /** The block this fluid is when it stands alone. */
    public BlockState createLegacyBlock() {
        if (type == Fluids.WATER) return Blocks.WATER.defaultBlockState();
        if (type == Fluids.LAVA) return Blocks.LAVA.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    @Override public String toString() { return "FluidState{" + type + (source ? ", source" : "") + "}"; }
}
