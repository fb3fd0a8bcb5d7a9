package com.quavivik.skilltree.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.ThrownTrident;

/**
 * A thrown trident with a recorded part look draws its parts through TridentRender; any other falls back
 * to vanilla's renderer.
 */
public class PartsTridentRenderer extends net.minecraft.client.renderer.entity.ThrownTridentRenderer {
    public PartsTridentRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(ThrownTrident e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        // Looks are keyed by entity id; a missing or empty look draws the vanilla trident.
        net.minecraft.nbt.CompoundTag look = TridentRender.LOOKS.get(e.getId());
        if (look == null || look.isEmpty()) { super.render(e, yaw, pt, ps, buf, light); return; }
        // The push and pop keep these rotations from leaking into whatever renders next.
        ps.pushPose();
        // Same orientation as vanilla's thrown trident.
        ps.mulPose(Axis.YP.rotationDegrees(Mth.lerp(pt, e.yRotO, e.getYRot()) - 90.0F));
        ps.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(pt, e.xRotO, e.getXRot()) + 90.0F));
        // A thrown trident keeps its enchantment glint through isFoil().
        TridentRender.render(look, e.isFoil(), ps, buf, light, net.minecraft.client.renderer.texture
            .OverlayTexture.NO_OVERLAY);
        ps.popPose();
    }
}
