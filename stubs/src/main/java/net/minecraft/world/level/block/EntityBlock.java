// Stand-in for Minecraft's EntityBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block that carries a block entity; the level creates it through newBlockEntity when the block is set. */
public interface EntityBlock {
    /**
     * The game's getTicker default method is absent here.
     */
    BlockEntity newBlockEntity(BlockPos pos, BlockState state);
}
