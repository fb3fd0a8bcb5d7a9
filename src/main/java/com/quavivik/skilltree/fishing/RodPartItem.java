/*
 * Item holding one rod or trident part, whose fixed part definition drives its display name and
 * tooltip. Only the wool grip builds its name from a color string stored on the stack, and only it
 * adds an extra bonus line to the tooltip.
 */
package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.StackNbt;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A rod or trident part, fitted onto the tool at the {@link FishermanTableMenu}.
 */
public class RodPartItem extends Item {
    public final RodParts.Part part;

    public RodPartItem(RodParts.Part part, Item.Properties props) {
        super(props);
        this.part = part;
    }

    /** The color stored on the part, or "white" if none is set. */
    private static String color(ItemStack stack) {
        String c = StackNbt.getString(stack, "Color");
        // An empty stored string falls back to white, so the colored name always gets a color key
        // to translate.
        return c.isEmpty() ? "white" : c;
    }

    @Override
    public Component getName(ItemStack stack) {
        if (part == RodParts.Part.WOOL_GRIP) {
            return Component.translatable("item.skilltree.wool_grip.colored",
                Component.translatable("color.minecraft." + color(stack)));
        }
        return super.getName(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext tctx, List<Component> tip, TooltipFlag flag) {
        // Any fit value other than ROD or TRIDENT is shown with the "both" key.
        String fits = part.fits == RodParts.Fits.ROD ? "rod" : part.fits == RodParts.Fits.TRIDENT ? "trident" : "both";
        tip.add(Component.translatable("rodpart.skilltree.place." + part.place.key())
                .append(" · ").append(Component.translatable("rodpart.skilltree.fits." + fits))
                .withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("rodpart.skilltree." + part.id() + ".desc").withStyle(ChatFormatting.BLUE));
        if (part == RodParts.Part.WOOL_GRIP) {
            tip.add(Component.translatable("rodpart.skilltree.bonus.tenderness")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        // Added for every part after the part-specific lines, so it always ends the tooltip.
        tip.add(Component.translatable("rodpart.skilltree.how").withStyle(ChatFormatting.DARK_GRAY));
    }
}
