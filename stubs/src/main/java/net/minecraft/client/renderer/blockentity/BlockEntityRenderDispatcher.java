// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Block entity renderers by block entity type. */
public class BlockEntityRenderDispatcher {
    /** Renderers by type; filled by the host (e.g. from EntityRenderersEvent.RegisterRenderers). */
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;
    private final EntityModelSet entityModelSet;

    public BlockEntityRenderDispatcher(Font font, EntityModelSet entityModelSet) {
        this.font = font;
        this.entityModelSet = entityModelSet;
    }

    public Font getFont() { return font; }

    public EntityModelSet getEntityModelSet() { return entityModelSet; }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /**
     * Unlike the game's dispatcher, which computes light from the level and skips block entities
     * its renderer says are out of view, this stub takes light and overlay as arguments and draws
     * whenever a renderer is registered.
     */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack ps, MultiBufferSource buffers,
                                               int light, int overlay) {
        BlockEntityRenderer<E> r = getRenderer(blockEntity);
        if (r != null) r.render(blockEntity, partialTick, ps, buffers, light, overlay);
    }
}
