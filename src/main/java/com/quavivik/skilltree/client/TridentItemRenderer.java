/*
 * Item renderer that draws a trident carrying a non-empty SkillTreeRod compound through
 * TridentRender, passing the stack's glint flag. Any other stack is handed to the game's own
 * block-entity item renderer unchanged.
 */
package com.quavivik.skilltree.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quavivik.skilltree.StackNbt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TridentItemRenderer extends BlockEntityWithoutLevelRenderer {

    public TridentItemRenderer() {
        // Built from the running client's block-entity dispatcher and entity models, so it can
        // only be constructed once the client instance exists.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        CompoundTag look = StackNbt.element(stack, "SkillTreeRod");
        if (!stack.is(Items.TRIDENT) || look == null || look.isEmpty()) {
            Minecraft.getInstance().getItemRenderer().getBlockEntityRenderer().renderByItem(stack, ctx, ps, buf, light, overlay);
            return;
        }
        ps.pushPose();
        // Flips the Y and Z axes before TridentRender draws; the push/pop pair leaves the caller's
        // pose unchanged.
        ps.scale(1f, -1f, -1f);
        TridentRender.render(look, stack.hasFoil(), ps, buf, light, overlay);
        ps.popPose();
    }
}
