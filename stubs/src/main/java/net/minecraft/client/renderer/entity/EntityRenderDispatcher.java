// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Entity renderers by entity type; render() places the entity and calls its renderer. */
public class EntityRenderDispatcher {
    /** Renderers by type; filled by the host (e.g. from EntityRenderersEvent.RegisterRenderers). */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public Camera camera;
    private boolean shouldRenderShadow = true;
    private boolean renderHitBoxes;

    public void prepare(Camera camera) { this.camera = camera; }

    public void setRenderShadow(boolean renderShadow) { this.shouldRenderShadow = renderShadow; }

    public boolean shouldRenderShadow() { return shouldRenderShadow; }



    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /**
     * This only translates and delegates; the game's render also adds the render offset and draws
     * fire, shadow and hitboxes.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> r = getRenderer(entity);
        if (r == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        r.render(entity, rotationYaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }
}
