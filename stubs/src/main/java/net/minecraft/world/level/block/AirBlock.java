// Stand-in for Minecraft's AirBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class AirBlock extends Block {
    public static final MapCodec<AirBlock> CODEC = simpleCodec(AirBlock::new);

    public AirBlock(Properties properties) { super(properties); }

    @Override protected MapCodec<? extends AirBlock> codec() { return CODEC; }

    @Override protected RenderShape getRenderShape(net.minecraft.world.level.block.state.BlockState state) { return RenderShape.INVISIBLE; }
}
