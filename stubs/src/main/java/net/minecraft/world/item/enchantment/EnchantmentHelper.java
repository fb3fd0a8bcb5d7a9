// Stand-in for Minecraft's EnchantmentHelper (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item.enchantment;


import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** Level of the enchantment on the stack's ENCHANTMENTS component (0 if absent). */
    public static int getItemEnchantmentLevel(Holder<Enchantment> ench, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(ench);
    }




    private EnchantmentHelper() {}
}
