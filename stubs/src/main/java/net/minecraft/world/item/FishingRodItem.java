// Stand-in for Minecraft's FishingRodItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

/** Use casts a hook, its lure speed 100 ticks per Lure level; use again reels it in (damaging the rod by what retrieve reports). */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide) {
                int damage = player.fishing.retrieve(rod);
                rod.hurtAndBreak(damage, player, LivingEntity.getSlotForHand(hand));
            }
        } else if (!level.isClientSide) {
            int lure = EnchantmentHelper.getItemEnchantmentLevel(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                    .getHolderOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("lure"))), rod);
            // Luck is always 0 here; the game passes the rod's Luck of the Sea level.
            level.addFreshEntity(new FishingHook(player, level, 0, lure * 100));
        }
        return InteractionResultHolder.sidedSuccess(rod, level.isClientSide);
    }
}
