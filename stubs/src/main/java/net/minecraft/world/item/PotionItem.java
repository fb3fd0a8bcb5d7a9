// Stand-in for Minecraft's PotionItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A drinkable potion; its effects are the POTION_CONTENTS component. Drinking applies them and leaves a glass bottle. */
public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        var pc = stack.get(DataComponents.POTION_CONTENTS);
        if (pc != null && !level.isClientSide) for (MobEffectInstance e : pc.getAllEffects()) {
            if (e.getEffect().value().isInstantenous()) e.getEffect().value().applyInstantenousEffect(entity, entity, entity, e.getAmplifier(), 1.0);
            else entity.addEffect(new MobEffectInstance(e));
        }
        if (entity instanceof Player p && p.isCreative()) return stack;
        stack.shrink(1);
        // Unlike Minecraft, no glass bottle goes to the inventory while potions remain in the
        // stack.
        return stack.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : stack;
    }
}
