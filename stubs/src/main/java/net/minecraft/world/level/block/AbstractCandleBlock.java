// Stand-in for Minecraft's AbstractCandleBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A candle-like block that can be lit. */
public abstract class AbstractCandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    protected AbstractCandleBlock(Properties properties) { super(properties); }

    @Override protected abstract MapCodec<? extends AbstractCandleBlock> codec();

    @Override public boolean isFullBlock(BlockState state) { return false; }
}
