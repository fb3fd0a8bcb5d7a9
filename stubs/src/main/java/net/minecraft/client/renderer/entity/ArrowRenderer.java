// Stand-in for net.minecraft.client.renderer.entity.ArrowRenderer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Orients the arrow by its lerped rotation and emits its crossed quads into a cutout buffer of getTextureLocation(). */
public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    public ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        ps.pushPose();
        ps.mulPose(Axis.YP.rotationDegrees(lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        ps.mulPose(Axis.ZP.rotationDegrees(lerp(partialTick, entity.xRotO, entity.getXRot())));
        ps.scale(0.05625F, 0.05625F, 0.05625F);
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(getTextureLocation(entity)));
        PoseStack.Pose pose = ps.last();
        // two crossed planes along the shaft
        for (int i = 0; i < 2; i++) {
            float a = (float) (i * Math.PI / 2);
            float cy = (float) Math.cos(a) * 2f, cz = (float) Math.sin(a) * 2f;
            quad(vc, pose, -8, -cy, -cz, 8, cy, cz, light);
        }
        ps.popPose();
        super.render(entity, entityYaw, partialTick, ps, buffers, light);
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose pose, float x0, float y0, float z0,
                             float x1, float y1, float z1, int light) {
        vertex(vc, pose, x0, y0, z0, 0f, 0f, light);
        vertex(vc, pose, x1, y0, z0, 0.5f, 0f, light);
        vertex(vc, pose, x1, y1, z1, 0.5f, 0.15625f, light);
        vertex(vc, pose, x0, y1, z1, 0f, 0.15625f, light);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z, float u, float v, int light) {
        vc.addVertex(pose, x, y, z).setColor(-1).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(pose, 0f, 1f, 0f);
    }
}
