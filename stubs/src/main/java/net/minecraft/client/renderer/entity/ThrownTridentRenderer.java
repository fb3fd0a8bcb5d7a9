// Stand-in for net.minecraft.client.renderer.entity.ThrownTridentRenderer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.ThrownTrident;

/** Orients the trident by its lerped rotation and renders the trident model into a solid buffer of its texture. */
public class ThrownTridentRenderer extends EntityRenderer<ThrownTrident> {
    public static final ResourceLocation TRIDENT_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/trident.png");
    private final ModelPart model;

    public ThrownTridentRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = context.bakeLayer(ModelLayers.TRIDENT);
    }

    @Override
    public void render(ThrownTrident entity, float entityYaw, float partialTick, PoseStack ps, MultiBufferSource buffers,
                       int light) {
        ps.pushPose();
        ps.mulPose(Axis.YP.rotationDegrees(lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        ps.mulPose(Axis.ZP.rotationDegrees(lerp(partialTick, entity.xRotO, entity.getXRot()) + 90.0F));
        // The game's renderer wraps this in the glint buffer when the thrown trident is foiled;
        // this stub never adds a glint.
        VertexConsumer vc = buffers.getBuffer(RenderType.entitySolid(getTextureLocation(entity)));
        model.render(ps, vc, light, OverlayTexture.NO_OVERLAY);
        ps.popPose();
        super.render(entity, entityYaw, partialTick, ps, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ThrownTrident entity) {
        return TRIDENT_LOCATION;
    }
}
