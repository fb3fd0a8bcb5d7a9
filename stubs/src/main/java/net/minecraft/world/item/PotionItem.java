// Stand-in for Minecraft's PotionItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

/** A drinkable potion; its effects are the POTION_CONTENTS component. */
public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) { return 32; }
}
