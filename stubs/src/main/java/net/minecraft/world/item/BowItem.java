// Stand-in for Minecraft's BowItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Hold to draw, release to fire an arrow whose speed grows with the draw time (full at 20 ticks). */
public class BowItem extends ProjectileWeaponItem {
    public static final int MAX_DRAW_DURATION = 20;

    public BowItem(Properties properties) {
        super(properties);
    }

    public static float getPowerForTime(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        // A creative player with no arrows also fails here. In Minecraft they can still draw the
        // bow.
        if (findAmmo(player).isEmpty()) return InteractionResultHolder.fail(bow);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        ItemStack ammo = findAmmo(player);
        if (ammo.isEmpty()) return;
        // NeoForge's ArrowLooseEvent may change the charge (ticks drawn) or cancel the shot.
        var loose = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ArrowLooseEvent(
                player, bow, level, getUseDuration(bow, entity) - timeLeft, true));
        if (loose.isCanceled() || loose.getCharge() < 0) return;
        float power = getPowerForTime(loose.getCharge());
        if (power < 0.1F) return;
        // No shooting sound is played and no use statistic is awarded, unlike Minecraft.
        if (!level.isClientSide) {
            Item ai = ammo.getItem() instanceof ArrowItem a ? a : Items.ARROW;
            AbstractArrow arrow = ((ArrowItem) ai).createArrow(level, ammo, player, bow);
            Vec3 dir = Vec3.directionFromRotation(player.getXRot(), player.getYRot());
            arrow.shoot(dir.x, dir.y, dir.z, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.setCritArrow(true);
            bow.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
            level.addFreshEntity(arrow);
        }
        // Only creative mode spares the ammo here. Minecraft also keeps it for a bow with
        // Infinity.
        if (!player.isCreative()) ammo.shrink(1);
    }
}
