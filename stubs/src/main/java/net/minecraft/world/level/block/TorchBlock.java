// Stand-in for Minecraft's TorchBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A standing torch: needs a sturdy top face below it. */
public class TorchBlock extends Block {
    public static final MapCodec<TorchBlock> CODEC = simpleCodec(TorchBlock::new);

    public TorchBlock(Properties properties) { super(properties); }

    @Override protected MapCodec<? extends TorchBlock> codec() { return CODEC; }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // Minecraft needs only centre support, so fences hold torches.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override public boolean isFullBlock(BlockState state) { return false; }
}
