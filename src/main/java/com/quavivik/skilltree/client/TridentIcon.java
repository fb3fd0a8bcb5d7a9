/*
 * Draws 16x16 overlays for a custom trident's prongs and grip on top of its GUI item icon. The
 * parts are read from the stack's SkillTreeRod compound through TridentRender. Stacks without that
 * compound, or with an empty one, are left untouched. A wool grip is tinted, and the colour is
 * reset afterwards.
 */
package com.quavivik.skilltree.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.fishing.RodParts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** GUI item icon. Composites the 16x16 prong and grip overlay textures over the spear. */
public final class TridentIcon {

    /**
     * Resolves an overlay texture in the skilltree namespace, e.g. the name prongs_x maps to
     * textures/item/trident_overlay/prongs_x.png.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("skilltree",
                "textures/item/trident_overlay/" + name + ".png");
    }

    public static boolean draw(GuiGraphics g, Font font, ItemStack stack, int x, int y) {
        CompoundTag look = StackNbt.element(stack, "SkillTreeRod");
        if (look == null || look.isEmpty()) return false;

        RodParts.Part pr = TridentRender.part(look, RodParts.Place.PRONGS);
        RodParts.Part gr = TridentRender.part(look, RodParts.Place.GRIP);

        g.pose().pushPose();
        g.pose().translate(0, 0, 160); // over the vanilla spear
        RenderSystem.enableBlend();

        // prismarine prongs have no overlay
        if (pr != null && pr != RodParts.Part.PRISMARINE_PRONGS)
            g.blit(tex("prongs_" + pr.tex()), x, y, 0, 0, 16, 16, 16, 16);
        if (gr != null) {
            String n = "grip_" + gr.tex();
            // the wool grip is tinted with the wool colour
            if (gr == RodParts.Part.WOOL_GRIP) {
                // Tints the next blit with the wool colour's RGB; the reset right after it keeps
                // later GUI draws untinted.
                float[] c = TridentRender.woolColor(look);
                g.setColor(c[0], c[1], c[2], 1f);
            }
            g.blit(tex(n), x, y, 0, 0, 16, 16, 16, 16);
            g.setColor(1f, 1f, 1f, 1f);
        }

        g.pose().popPose();
        return false;
    }

    private TridentIcon() {}
}
