// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.block;



/** Block drawing entry point; draws nothing. */
public class BlockRenderDispatcher {
}
