// Stand-in for Minecraft's TridentItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Hold for at least 10 ticks, release to throw (the thrown trident carries a copy of the stack). */
public class TridentItem extends Item {
    public static final int THROW_THRESHOLD_TIME = 10;

    public TridentItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack st = player.getItemInHand(hand);
        // A trident one use away from breaking cannot be thrown.
        if (st.isDamageableItem() && st.getDamageValue() >= st.getMaxDamage() - 1) return InteractionResultHolder.fail(st);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(st);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        if (getUseDuration(stack, entity) - timeLeft < THROW_THRESHOLD_TIME) return;
        // Riptide is not modelled; Minecraft launches the player instead.
        if (!level.isClientSide) {
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
            ThrownTrident tt = new ThrownTrident(level, player, stack.copyWithCount(1));
            Vec3 dir = Vec3.directionFromRotation(player.getXRot(), player.getYRot());
            // The thrower's motion is not added, unlike Minecraft.
            tt.shoot(dir.x, dir.y, dir.z, 2.5F, 1.0F);
            level.addFreshEntity(tt);
            if (!player.isCreative()) stack.shrink(1);
        }
    }
}
