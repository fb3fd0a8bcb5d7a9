// Stand-in for net.minecraft.client.color.item.ItemColor (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** Tint (ARGB, -1 = untinted) of a stack's model layer. */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
