// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Block drawing entry point; draws nothing. */
public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack ps, MultiBufferSource buffers, int light, int overlay) {}
}
