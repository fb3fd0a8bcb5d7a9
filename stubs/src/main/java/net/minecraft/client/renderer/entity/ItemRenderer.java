// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Item drawing entry point; draws nothing, but keeps the built-in (BEWLR) renderer. */
public class ItemRenderer {
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;

    public ItemRenderer(BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() { return blockEntityRenderer; }

    /** The type's buffer; with a glint, vertices also go to the glint buffer. */
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffers, RenderType type, boolean noEntity,
                                                     boolean withGlint) {
        return withGlint
                ? VertexMultiConsumer.create(buffers.getBuffer(noEntity ? RenderType.glint() : RenderType.entityGlintDirect()),
                        buffers.getBuffer(type))
                : buffers.getBuffer(type);
    }

    public static VertexConsumer getFoilBuffer(MultiBufferSource buffers, RenderType type, boolean isItem, boolean withGlint) {
        return withGlint
                ? VertexMultiConsumer.create(buffers.getBuffer(isItem ? RenderType.glint() : RenderType.entityGlint()),
                        buffers.getBuffer(type))
                : buffers.getBuffer(type);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext ctx, int light, int overlay, PoseStack ps,
                             MultiBufferSource buffers, Level level, int seed) {}
}
