// Stand-in for Minecraft's CandleBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** 1..4 candles in one block; lit candles give 3 light each. */
public class CandleBlock extends AbstractCandleBlock {
    public static final MapCodec<CandleBlock> CODEC = simpleCodec(CandleBlock::new);
    public static final IntegerProperty CANDLES = BlockStateProperties.CANDLES;

    public static final java.util.function.ToIntFunction<BlockState> LIGHT_EMISSION =
            s -> s.getValue(LIT) ? 3 * s.getValue(CANDLES) : 0;

    public CandleBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(CANDLES, 1).setValue(LIT, false));
    }

    @Override protected MapCodec<? extends CandleBlock> codec() { return CODEC; }

    /**
     * This has no WATERLOGGED property, which the game's candle has.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(CANDLES, LIT); }
}
