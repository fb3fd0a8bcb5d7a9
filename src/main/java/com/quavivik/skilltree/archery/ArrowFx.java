/*
 * Applies the effects of custom arrow and bow parts across an arrow's life: when it is shot, on
 * each tick, when it hurts an entity, when it lands, and when its target dies. The shot-time
 * methods write small tags into the arrow's persistent data, and the tick, hurt, impact and kill
 * methods read them back later, so those tags are the only state carried between stages.
 * Data-driven handlers in ArcherySpecs run alongside the builtin cases at most stages, and ComboFx
 * hooks run at shot, hurt and impact. A static busy flag, shared by all arrows, stops chain-zap
 * damage from starting another chain.
 */
package com.quavivik.skilltree.archery;

import com.quavivik.skilltree.combo.ComboFx;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ArrowFx {
    /**
     * These strings are keys in the arrow's persistent data, except EM_XP, which is stored on the
     * hit target. Writers and readers sit in different methods, so a renamed key silently
     * disconnects a shot-time setting from its later effect.
     */
    static final String WATER = "FSTWater";
    static final String KNOCK = "FSTKnock";
    static final String ZAP = "FSTZap";
    static final String SNEAK = "FSTSneak";
    static final String PULL = "FSTPull";
    static final String BURN = "FSTBurn";
    static final String REPAIR = "FSTRepair";
    static final String EM_XP = "FSTEmXp";
    static final String DONE = "FSTImpact";
    /**
     * BASE keeps the base damage as it stood after the shot-time changes. The dripstone tick
     * rebuilds damage from it, so the fall bonus is added to this value and never to a value that
     * already holds an earlier bonus.
     */
    static final String BASE = "FSTBase";
    static final String AIM = "FSTAim";
    static final String RETURN = "FSTReturn";
    static final String SPARK = "FSTSpark";
    static final String HORN = "FSTHorn";
    static final String HEAL = "FSTHeal";
    static final String SLOWED = "FSTSlow";

    /**
     * The flag is static and so shared across every arrow and level. Zap sets it and clears it in
     * a finally block, and hurt only starts a chain while it is false.
     */
    private static boolean busy;

    // --- at the shot -------------------------------------------------------

    /** Applies the arrow parts' effects when the arrow is shot. */
    static void shot(AbstractArrow arrow, ArrowParts.Look look) {
        CompoundTag data = arrow.getPersistentData();
        switch (look.tipPart()) {
            // Tips add a flat amount to the base damage; a base of 2.0 with a diamond tip becomes
            // 4.5.
            case DIAMOND -> arrow.setBaseDamage(arrow.getBaseDamage() + 2.5);
            case NETHERITE -> arrow.setBaseDamage(arrow.getBaseDamage() + 4.0);
            case COPPER -> arrow.setBaseDamage(arrow.getBaseDamage() + 1.0);
            default -> {
            }
        }
        switch (look.shaftPart()) {
            case BLAZE_ROD -> {
                ArcheryEvents.ignite(arrow, 100);
                data.putInt(BURN, 8);
            }
            case CHAIN -> {
                arrow.setBaseDamage(arrow.getBaseDamage() + 2.0);
                arrow.setDeltaMovement(arrow.getDeltaMovement().scale(0.85));
            }
            case SUGAR_CANE -> {
                // The sugar cane shaft trades damage for speed, but damage never drops below 0.5:
                // a base of 0.8 becomes 0.5 rather than 0.3, while velocity is multiplied by 1.4.
                arrow.setBaseDamage(Math.max(0.5, arrow.getBaseDamage() - 0.5));
                arrow.setDeltaMovement(arrow.getDeltaMovement().scale(1.4));
            }
            case LIGHTNING_ROD -> data.putInt(ZAP, 2);
            default -> {
            }
        }
        switch (look.fletchPart()) {
            case GLOW_INK -> arrow.setGlowingTag(true);
            case PAPER -> {
                if (arrow.getOwner() instanceof LivingEntity shooter) {
                    // The paper fletch turns the velocity to the shooter's current look direction
                    // and keeps its length, so a speed of 3 stays 3 with only the heading changed.
                    arrow.setDeltaMovement(shooter.getLookAngle().scale(
                        arrow.getDeltaMovement().length()));
                }
            }
            default -> {
            }
        }
        // data-driven effects per arrow part, read from a temporary ammo stack.
        ItemStack ammo = new ItemStack(Items.ARROW);
        // The throwaway stack carries the parts so spec handlers can read them as if from real
        // ammo. Each arrow Place produces a key of the form "arrow.<place key>.<part id>".
        ArrowParts.write(ammo, look);
        // Spec handlers receive null when the owner is missing or is not a living entity.
        LivingEntity owner = arrow.getOwner() instanceof LivingEntity shooter ? shooter : null;
        for (ArrowParts.Place p : ArrowParts.Place.values()) {
            ArcherySpecs.shot(arrow, owner, ammo, "arrow." + p.key() + "." + p.id(look.get(p)));
        }
        // combo bonuses apply after the data-driven parts.
        ItemStack bow = owner == null ? ItemStack.EMPTY
            : BowParts.isBow(owner.getMainHandItem()) ? owner.getMainHandItem()
            : BowParts.isBow(owner.getOffhandItem()) ? owner.getOffhandItem() : ItemStack.EMPTY;
        // The bow passed to the combo code is the main-hand item if it is a bow, otherwise the
        // offhand item if that is a bow, otherwise EMPTY.
        ComboFx.arrowShot(arrow, look, bow);
        // BASE is rewritten last so that it includes the changes made by specs and combos. Bow()
        // also writes BASE, so whichever of the two runs later sets the stored value.
        data.putDouble(BASE, arrow.getBaseDamage());
    }

    /** Spec key of a bow part. */
    static String key(BowParts.Place p, BowParts.Look look) {
        // For example, a grip place produces "bow.<grip key>.<part id>", and the same key is used
        // for shot, draw-speed and drawing specs.
        return "bow." + p.key() + "." + p.id(look.get(p));
    }

    /** Data-driven slots run before builtin bow modifications. */
    static void bow(AbstractArrow arrow, LivingEntity shooter, BowParts.Look look, ItemStack ammo) {
        // Spec handlers see the arrow before the builtin limb multipliers and speed changes below
        // are applied.
        for (BowParts.Place p : BowParts.Place.values()) {
            ArcherySpecs.shot(arrow, shooter, ammo, key(p, look));
        }
        bow(arrow, shooter, look);
    }

    /** Bow-side effects that are recorded on the arrow. */
    static void bow(AbstractArrow arrow, LivingEntity shooter, BowParts.Look look) {
        CompoundTag data = arrow.getPersistentData();
        switch (look.limbsPart()) {
            case DIAMOND -> {
                arrow.setDeltaMovement(arrow.getDeltaMovement().scale(1.2));
                // Limb multipliers compound on the damage already present: diamond limbs turn 4.5
                // into 5.175 and also speed the arrow up by 20 percent.
                arrow.setBaseDamage(arrow.getBaseDamage() * 1.15);
            }
            case NETHERITE -> arrow.setBaseDamage(arrow.getBaseDamage() * 1.4);
            // Bone limbs add 0.6 to any existing knockback value, so the tag accumulates rather
            // than being replaced.
            case BONE -> data.putFloat(KNOCK, data.getFloat(KNOCK) + 0.6F);
            case PRISMARINE -> data.putBoolean(WATER, true);
            case OBSIDIAN -> {
                arrow.setBaseDamage(arrow.getBaseDamage() * 1.25);
                ArcheryEvents.pierce(arrow, 1);
            }
            case COPPER -> {
                // The copper roll has a 25 percent chance per shot. When it succeeds, it raises a
                // zap count of 0 to 1 but keeps a larger count, such as the lightning rod's 2.
                if (shooter.getRandom().nextFloat() < 0.25F) {
                    data.putInt(ZAP, Math.max(1, data.getInt(ZAP)));
                }
            }
            case END_ROD -> {
                arrow.setNoGravity(true);
                // The key records the tick 20 ticks after this point, and needsTick reports any
                // arrow that still holds it.
                data.putInt("FSTGravAt", arrow.tickCount + 20);
            }
            default -> {
            }
        }
        switch (look.stringPart()) {
            case SLIME -> arrow.setDeltaMovement(arrow.getDeltaMovement().scale(1.2));
            case ECHO -> data.putBoolean(SNEAK, true);
            case LEAD -> data.putBoolean(PULL, true);
            // The blaze string ensures a burn value of at least 4 and keeps a higher one, such as
            // the blaze rod shaft's 8.
            case BLAZE -> data.putInt(BURN, Math.max(4, data.getInt(BURN)));
            case KELP -> data.putBoolean(WATER, true);
            default -> {
            }
        }
        if (look.gripPart() == BowParts.Grip.EMERALD) {
            data.putBoolean(REPAIR, true);
        }
        data.putDouble(BASE, arrow.getBaseDamage());
    }

    /** Gives one of the ammo back to the player next tick; the arrow itself can no longer be picked up. */
    static void giveBack(AbstractArrow arrow, LivingEntity shooter, ItemStack ammo) {
        // Giving ammo back is limited to player shooters on the server, with non-empty ammo and an
        // arrow that can normally be picked up.
        if (!(shooter instanceof Player player) || ammo.isEmpty()
            || arrow.pickup != AbstractArrow.Pickup.ALLOWED
            || !(arrow.level() instanceof ServerLevel level)) {
            return;
        }
        // The returned item is a separate one-item copy, so changing the shooter's ammo stack does
        // not affect it.
        ItemStack back = ammo.copy();
        back.setCount(1);
        // The arrow becomes creative-only pickup so that the player cannot also collect it and
        // receive the ammo twice.
        arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        MinecraftServer server = level.getServer();
        // The task is queued to the server with the current tick, so it runs later on the server
        // thread. If the inventory has no room, the item is dropped at the player.
        server.tell(new TickTask(server.getTickCount(), () -> {
            if (!player.getInventory().add(back)) {
                player.drop(back, false);
            }
        }));
    }

    // --- tick --------------------------------------------------------------

    /** Whether the arrow carries tags that need per-tick handling. */
    static boolean needsTick(CompoundTag data) {
        // Any single one of these keys or flags is enough to request per-tick handling.
        return data.contains("FSTGravAt") || data.getBoolean(WATER) || data.getBoolean(AIM)
            || data.getBoolean(SPARK) || data.contains("FSTFloat");
    }

    /** Draw speed bonus from the bow parts. */
    static double drawSpeed(BowParts.Look look) {
        // The bonuses are summed. Bamboo limbs with a redstone string and a leather grip give 0.3
        // + 0.2 + 0.15 = 0.65, before any spec bonuses. Bamboo and netherite limbs cannot both
        // apply because they share the same field.
        double v = 0;
        if (look.limbsPart() == BowParts.Limbs.BAMBOO) {
            v += 0.3;
        }
        if (look.limbsPart() == BowParts.Limbs.NETHERITE) {
            v -= 0.15;
        }
        if (look.stringPart() == BowParts.Str.REDSTONE) {
            v += 0.2;
        }
        if (look.gripPart() == BowParts.Grip.LEATHER) {
            v += 0.15;
        }
        for (BowParts.Place p : BowParts.Place.values()) {
            v += ArcherySpecs.drawSpeed(key(p, look));
        }
        return v;
    }

    /** Draw speed for a user; currently the same as the parts' bonus. */
    static double drawSpeed(BowParts.Look look, LivingEntity user) {
        // The user argument is not used.
        return drawSpeed(look);
    }

    /** Grip charging effects. */
    static void draw(LivingEntity user, BowParts.Look look) {
        // The grip effects run only on the server and only on every tenth tick of the user. Each
        // effect lasts 30 ticks, so renewals overlap, and the instances are ambient with no
        // particles and no icon.
        if (user.level().isClientSide() || user.tickCount % 10 != 0) {
            return;
        }
        ArcherySpecs.drawing(user, key(BowParts.Place.GRIP, look));
        switch (look.gripPart()) {
            case SUGAR -> user.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SPEED, 30, 0, true, false, false));
            case MAGMA -> user.addEffect(new MobEffectInstance(
                MobEffects.FIRE_RESISTANCE, 30, 0, true, false, false));
            case NAUTILUS -> user.addEffect(new MobEffectInstance(
                MobEffects.WATER_BREATHING, 30, 0, true, false, false));
            case GLOW_BERRIES -> {
                // Glow berries need at least 20 ticks of drawing and a tick count divisible by 20,
                // which holds on every other pass. Living enemies within 24 blocks then glow for
                // 40 ticks.
                if (user.getTicksUsingItem() >= 20 && user.tickCount % 20 == 0) {
                    for (LivingEntity o : user.level().getEntitiesOfClass(LivingEntity.class,
                        user.getBoundingBox().inflate(24),
                        x -> x != user && x.isAlive() && x instanceof Enemy)) {
                        o.addEffect(new MobEffectInstance(
                            MobEffects.GLOWING, 40, 0, true, false, false));
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * The velocity is changed in a local variable and written back once at the end, so each step
     * below builds on the previous one. The method runs on both sides: particles are added only on
     * the client, and dripstone damage and AIM steering happen only on the server.
     */
    static void tick(AbstractArrow arrow, ArrowParts.Look look) {
        Vec3 vel = arrow.getDeltaMovement();
        boolean client = arrow.level().isClientSide();
        // kelp shaft or water-tagged arrows speed up underwater.
        if ((look.shaftPart() == ArrowParts.Shaft.KELP || arrow.getPersistentData().getBoolean(WATER))
            && arrow.isInWater()) {
            // The water boost is applied on every tick the arrow is in water, not only once.
            vel = vel.scale(1.6500000000000001);
        }
        if (look.fletchPart() == ArrowParts.Fletch.GUNPOWDER && arrow.tickCount < 20
            && vel.length() < 4.0) {
            vel = vel.scale(1.06);
            if (client) {
                arrow.level().addParticle(ParticleTypes.SMOKE,
                    arrow.getX(), arrow.getY(), arrow.getZ(), 0, 0, 0);
            }
        }
        if (look.tipPart() == ArrowParts.Tip.ENDER_EYE && arrow.tickCount > 3) {
            // steer toward the nearest hostile ahead, keeping the speed.
            LivingEntity tracked = seek(arrow, vel);
            if (tracked != null) {
                Vec3 to = tracked.getBoundingBox().getCenter()
                    .subtract(arrow.position()).normalize();
                double speed = vel.length();
                // The new direction blends 82 percent of the current heading with 18 percent
                // toward the target, is renormalised, and is scaled back to the old speed. Only
                // the direction changes, and this runs on both client and server.
                vel = vel.normalize().scale(0.82).add(to.scale(0.18)).normalize().scale(speed);
            }
            if (client && arrow.tickCount % 2 == 0) {
                arrow.level().addParticle(ParticleTypes.PORTAL,
                    arrow.getX(), arrow.getY(), arrow.getZ(), 0, 0, 0);
            }
        }
        if (!client && look.tipPart() == ArrowParts.Tip.DRIPSTONE) {
            // use the stored base so the fall bonus doesn't stack each tick.
            double base = arrow.getPersistentData().contains(BASE)
                ? arrow.getPersistentData().getDouble(BASE) : arrow.getBaseDamage();
            // With a base of 4 and a vertical velocity of -1.5, damage becomes 4 + 4.5 = 8.5. At
            // -3 the bonus is capped at 6, giving 10. At any vertical velocity above -0.3, damage
            // is just the base.
            arrow.setBaseDamage(vel.y < -0.3 ? base + Math.min(6, -vel.y * 3) : base);
        }
        if (!client && arrow.getPersistentData().getBoolean(AIM) && arrow.tickCount > 2) {
            LivingEntity tracked = seek(arrow, vel);
            if (tracked != null) {
                Vec3 to = tracked.getBoundingBox().getCenter()
                    .subtract(arrow.position()).normalize();
                double speed = vel.length();
                // AIM steering is gentler, at 7 percent per tick, and runs only on the server.
                // Setting hasImpulse marks the changed velocity for sending to clients.
                vel = vel.normalize().scale(0.93).add(to.scale(0.07)).normalize().scale(speed);
                arrow.hasImpulse = true;
            }
        }
        if (!client && arrow.getPersistentData().getBoolean(SPARK)
            && arrow.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.FIREWORK, arrow.getX(), arrow.getY(), arrow.getZ(),
                1, 0.02, 0.02, 0.02, 0);
        }
        if (client && look.fletchPart() == ArrowParts.Fletch.DRAGON_BREATH && arrow.tickCount % 2 == 0) {
            arrow.level().addParticle(ParticleTypes.DRAGON_BREATH,
                arrow.getX(), arrow.getY(), arrow.getZ(), 0, 0, 0);
        }
        // data-driven behaviours run after the builtin steering.
        vel = ArcherySpecs.tick(arrow, look, vel);
        arrow.setDeltaMovement(vel);
    }

    /** Nearest living enemy roughly ahead of the arrow. */
    private static LivingEntity seek(AbstractArrow arrow, Vec3 vel) {
        // A nearly stationary arrow has no usable direction, so no target is sought.
        if (vel.lengthSqr() < 0.0001) {
            return null;
        }
        Vec3 dir = vel.normalize();
        java.util.List<LivingEntity> list = arrow.level().getEntitiesOfClass(LivingEntity.class,
            arrow.getBoundingBox().inflate(12),
            x -> x.isAlive() && x != arrow.getOwner() && x instanceof Enemy
                && x.getBoundingBox().getCenter().subtract(arrow.position()).normalize().dot(dir) > 0.3);
        // The closest candidate by squared distance is returned, or null when the list is empty.
        return list.stream().min(java.util.Comparator.comparingDouble(x -> x.distanceToSqr(arrow))).orElse(null);
    }

    // --- hit ---------------------------------------------------------------

    /** Damage multiplier; sneak arrows hit mobs that aren't targeting the shooter harder. */
    static float amount(LivingEntity target, AbstractArrow arrow, float amount) {
        // Specs adjust the amount first, so the sneak multiplier applies to their result: 6
        // becomes 9. A mob with no target also counts as not targeting the owner.
        amount = ArcherySpecs.amount(target, arrow, amount);
        if (arrow.getPersistentData().getBoolean(SNEAK) && target instanceof Mob mob
            && arrow.getOwner() != null && mob.getTarget() != arrow.getOwner()) {
            amount *= 1.5F;
        }
        return amount;
    }

    /** Effects applied after the hit. */
    static void hurt(LivingEntity target, AbstractArrow arrow, ArrowParts.Look look) {
        // Spec and combo hooks run before any of the builtin hit effects below.
        ArcherySpecs.hurt(target, arrow);
        ComboFx.arrowHurt(target, arrow);
        CompoundTag data = arrow.getPersistentData();
        Level level = target.level();
        Entity owner = arrow.getOwner();
        switch (look.tipPart()) {
            case SPIDER_EYE -> target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1));
            case WITHER_ROSE -> target.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1));
            case SNOWBALL -> {
                target.setTicksFrozen(Math.max(target.getTicksFrozen(), 300));
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                if (level instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(), target.getY() + 1,
                        target.getZ(), 16, 0.4, 0.5, 0.4, 0.02);
                }
            }
            case CHORUS -> chorus(target);
            case INK -> target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0));
            // The emerald tip stores the current game time on the target, and xpFactor compares it
            // with the time of death.
            case EMERALD -> target.getPersistentData().putLong(EM_XP, level.getGameTime());
            default -> {
            }
        }
        if (data.getBoolean(SLOWED)) {
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        }
        if (data.getBoolean(SPARK)) {
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0));
        }
        if (data.getBoolean(HEAL) && owner instanceof LivingEntity ownerLiving) {
            ownerLiving.heal(1);
        }
        if (data.getBoolean(HORN)) {
            // horn: shove away and slow every non-player within 4 blocks of the target.
            for (LivingEntity o : level.getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(4), x -> x != owner && x.isAlive()
                    && !(x instanceof Player))) {
                // The push uses only the horizontal offset from the target. The target itself
                // passes the filter and has a zero offset, so, like any entity standing exactly on
                // it, it gets a random direction instead.
                Vec3 away = o.position().subtract(target.position()).multiply(1, 0, 1);
                if (away.lengthSqr() < 0.0001) {
                    away = new Vec3(o.getRandom().nextDouble() - 0.5, 0,
                        o.getRandom().nextDouble() - 0.5);
                }
                o.knockback(0.8, -away.x, -away.z);
                o.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0));
            }
            level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 0.8F, 1.4F);
        }
        if (look.fletchPart() == ArrowParts.Fletch.SHULKER) {
            target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 0));
        }
        if (look.fletchPart() == ArrowParts.Fletch.MAGMA) {
            // The magma fletch ignites the target for 4 and every other living entity within 2
            // blocks, except the owner, for 3.
            ArcheryEvents.ignite(target, 4);
            for (LivingEntity o : level.getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(2),
                x -> x != target && x != owner && x.isAlive())) {
                ArcheryEvents.ignite(o, 3);
            }
        }
        if (data.getInt(BURN) > 0) {
            ArcheryEvents.ignite(target, data.getInt(BURN));
        }
        if (data.getFloat(KNOCK) > 0) {
            // Knockback follows the arrow's horizontal motion and is skipped when that motion is
            // nearly zero, as for an arrow falling straight down.
            Vec3 v = arrow.getDeltaMovement().multiply(1, 0, 1);
            if (v.lengthSqr() > 1.0E-6) {
                target.knockback(data.getFloat(KNOCK), -v.x, -v.z);
            }
        }
        if (data.getBoolean(PULL) && owner != null) {
            Vec3 to = owner.position().subtract(target.position());
            // The pull applies only to targets more than 2 blocks from the owner. Its strength is
            // 0.12 per block of distance, capped at 1.6, plus 0.25 upward: at 10 blocks it is 1.2,
            // and at 20 blocks it is 1.6. hurtMarked makes the new velocity reach the client.
            if (to.lengthSqr() > 4) {
                target.setDeltaMovement(target.getDeltaMovement()
                    .add(to.normalize().scale(Math.min(1.6, to.length() * 0.12)).add(0, 0.25, 0)));
                target.hurtMarked = true;
            }
        }
        // chain zap; the busy flag keeps zap damage from starting another chain.
        if (data.getInt(ZAP) > 0 && !busy && owner instanceof LivingEntity src) {
            zap(target, arrow, src, data.getInt(ZAP));
        }
    }

    /** Zaps up to n nearby non-players, drawing spark lines to each. */
    private static void zap(LivingEntity target, AbstractArrow arrow, LivingEntity src, int n) {
        busy = true;
        try {
            // Candidates are living non-players within 5 blocks of the target, other than the
            // target and the source, sorted nearest first. Each of the first n takes 3 magic
            // damage credited to the arrow and the source.
            java.util.List<LivingEntity> near = target.level().getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(5),
                x -> x != target && x != src && x.isAlive() && !(x instanceof Player));
            near.sort(java.util.Comparator.comparingDouble(x -> x.distanceToSqr(target)));
            for (int i = 0; i < Math.min(n, near.size()); i++) {
                LivingEntity o = near.get(i);
                o.hurt(target.damageSources().indirectMagic(arrow, src), 3.0F);
                if (target.level() instanceof ServerLevel sl) {
                    Vec3 a = target.getBoundingBox().getCenter(), b = o.getBoundingBox().getCenter();
                    // The spark line uses nine points, at k = 0 to 8, from the target's center to
                    // the victim's.
                    for (int k = 0; k <= 8; k++) {
                        Vec3 p = a.lerp(b, k / 8.0);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0);
                    }
                }
            }
            if (!near.isEmpty()) {
                target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.NEUTRAL, 0.3F, 2.0F);
            }
        } finally {
            // Clearing the flag in finally means an exception thrown while dealing damage cannot
            // leave zapping disabled for every arrow.
            busy = false;
        }
    }

    /** Enderman-style random teleport, retrying on failure. */
    private static void chorus(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel)) {
            return;
        }
        // Up to 16 attempts are made, each within plus or minus 8 blocks horizontally and from 8
        // below to 7 above. The sound plays at the new position and only after a success, and a
        // target that never finds a spot stays where it is.
        for (int i = 0; i < 16; i++) {
            double x = entity.getX() + (entity.getRandom().nextDouble() - 0.5) * 16.0;
            double y = entity.getY() + (entity.getRandom().nextInt(16) - 8);
            double z = entity.getZ() + (entity.getRandom().nextDouble() - 0.5) * 16.0;
            if (entity.randomTeleport(x, y, z, true)) {
                entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.NEUTRAL, 1.0F, 1.0F);
                return;
            }
        }
    }

    // --- impact ------------------------------------------------------------

    /** Fires on block/entity impact. */
    static void impact(AbstractArrow arrow, ArrowParts.Look look, HitResult hit) {
        // Impacts are handled only on the server.
        if (!(arrow.level() instanceof ServerLevel level)) {
            return;
        }
        ComboFx.arrowImpact(arrow, hit);
        CompoundTag data = arrow.getPersistentData();
        Vec3 at = hit.getLocation();
        Entity owner = arrow.getOwner();
        // DRAGON_BREATH fletch: lingering dragon-breath cloud at impact, spawned once per arrow.
        if (look.fletchPart() == ArrowParts.Fletch.DRAGON_BREATH && !data.getBoolean("FSTCloud")) {
            data.putBoolean("FSTCloud", true);
            AreaEffectCloud cloud = new AreaEffectCloud(level, at.x, at.y, at.z);
            if (owner instanceof LivingEntity ownerLiving) {
                cloud.setOwner(ownerLiving);
            }
            cloud.setParticle(ParticleTypes.DRAGON_BREATH);
            cloud.setRadius(2.5F);
            cloud.setDuration(80);
            cloud.setRadiusPerTick((7.0F - cloud.getRadius()) / cloud.getDuration());
            cloud.addEffect(new MobEffectInstance(MobEffects.HARM, 1, 0));
            level.addFreshEntity(cloud);
        }
        if (look.tipPart() == ArrowParts.Tip.COPPER && !data.getBoolean("FSTBolt")) {
            // lightning when it rains at the spot, or when it thunders under open sky.
            BlockPos bp = BlockPos.containing(at);
            // FSTBolt is set only when the weather check passes, so a later impact by the same
            // arrow can still summon the bolt if the first one did not. A player owner is credited
            // as the cause.
            if (level.isRainingAt(bp) || (level.isThundering() && level.canSeeSky(bp))) {
                data.putBoolean("FSTBolt", true);
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    bolt.moveTo(at.x, at.y, at.z);
                    if (owner instanceof ServerPlayer sp) {
                        bolt.setCause(sp);
                    }
                    level.addFreshEntity(bolt);
                }
            }
        }
        // The return fires once per arrow and only for normally pickable arrows with a living
        // player owner. A block hit removes the arrow, while an entity hit leaves it in place.
        if (data.getBoolean(RETURN) && !data.getBoolean("FSTReturned")
            && arrow.pickup == AbstractArrow.Pickup.ALLOWED && owner instanceof Player player
            && player.isAlive()) {
            // return the same arrow parts once; without parts, return a plain arrow.
            data.putBoolean("FSTReturned", true);
            ItemStack back = new ItemStack(Items.ARROW);
            if (!look.plain()) {
                ArrowParts.write(back, look);
            }
            if (!player.getInventory().add(back)) {
                player.drop(back, false);
            }
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.4F, 1.6F);
            level.sendParticles(ParticleTypes.SCULK_SOUL, at.x, at.y, at.z,
                4, 0.1, 0.1, 0.1, 0.02);
            // the arrow was already returned, so it can't be picked up again.
            arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
            if (hit.getType() == HitResult.Type.BLOCK) {
                arrow.discard();
            }
        }
        // DONE guards only the one-time effects below. The cloud, the bolt and the return above
        // have their own flags and have already run.
        if (data.getBoolean(DONE)) {
            return;
        }
        switch (look.tipPart()) {
            case FIRE_CHARGE -> {
                data.putBoolean(DONE, true);
                // The explosion has power 1.6 with no block interaction, so it does not break
                // terrain.
                level.explode(arrow, at.x, at.y, at.z, 1.6F, Level.ExplosionInteraction.NONE);
                if (hit.getType() == HitResult.Type.BLOCK) {
                    arrow.discard();
                }
                return;
            }
            case ENDER_PEARL -> {
                data.putBoolean(DONE, true);
                if (owner instanceof ServerPlayer sp && sp.level() == level
                    && sp.isAlive() && !sp.isSleeping()) {
                    // For a block hit, the destination is moved half a block out along the struck
                    // face's normal so the player lands outside the block. An entity hit uses the
                    // exact hit point. Fall distance is then reset and a fixed 2 fall damage is
                    // dealt.
                    Vec3 to = hit instanceof BlockHitResult bh
                        ? at.add(Vec3.atLowerCornerOf(bh.getDirection().getNormal()).scale(0.5))
                        : at;
                    level.sendParticles(ParticleTypes.PORTAL, sp.getX(), sp.getY() + 1,
                        sp.getZ(), 30, 0.3, 0.6, 0.3, 0.1);
                    if (sp.isPassenger()) {
                        sp.stopRiding();
                    }
                    sp.teleportTo(to.x, to.y, to.z);
                    sp.resetFallDistance();
                    sp.hurt(sp.damageSources().fall(), 2.0F);
                    level.playSound(null, to.x, to.y, to.z,
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
                if (hit.getType() == HitResult.Type.BLOCK) {
                    arrow.discard();
                }
                return;
            }
            default -> {
            }
        }
        if (look.shaftPart() == ArrowParts.Shaft.TORCH
            && hit instanceof BlockHitResult bh && !(hit instanceof EntityHitResult)) {
            // DONE is set before the placement checks, so a blocked or unsupported spot is not
            // retried on a later impact.
            data.putBoolean(DONE, true);
            Direction face = bh.getDirection();
            BlockPos pos = bh.getBlockPos().relative(face);
            if (!level.getBlockState(pos).canBeReplaced()) {
                return;
            }
            // Hits on the top face place a standing torch, hits on the bottom face place nothing,
            // and hits on side faces place a wall torch facing outward from that face. The arrow
            // is removed only when a torch is actually placed.
            BlockState torch = face == Direction.UP ? Blocks.TORCH.defaultBlockState()
                : face == Direction.DOWN ? null
                : Blocks.WALL_TORCH.defaultBlockState()
                    .setValue(WallTorchBlock.FACING, face);
            if (torch != null && torch.canSurvive(level, pos)) {
                level.setBlockAndUpdate(pos, torch);
                level.playSound(null, pos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                arrow.discard();
            }
        }
    }

    /** Double XP for 100 ticks after an emerald-tipped hit, or the data-driven factor if higher. */
    static double xpFactor(LivingEntity dead) {
        long t = dead.getPersistentData().getLong(EM_XP);
        // A stored time of 0 means the target was never tagged. If it was tagged at tick 1000,
        // death at tick 1099 gives 2.0, while death at tick 1100 gives 1.0. A higher data-driven
        // factor replaces either value.
        double f = t != 0 && dead.level().getGameTime() - t < 100 ? 2.0 : 1.0;
        return Math.max(f, ArcherySpecs.xpFactor(dead));
    }

    /** Emerald grip: repair 5 durability per arrow kill. */
    static void killed(LivingEntity dead, Entity direct) {
        if (!(direct instanceof AbstractArrow arrow)
            || !arrow.getPersistentData().getBoolean(REPAIR)
            || !(arrow.getOwner() instanceof LivingEntity o)) {
            return;
        }
        // The main hand is checked first, and only the first damaged bow with an emerald grip is
        // repaired. Damage cannot go below 0, so a damage of 3 becomes 0.
        for (ItemStack st : new ItemStack[] { o.getMainHandItem(), o.getOffhandItem() }) {
            if (BowParts.isBow(st) && BowParts.read(st).gripPart() == BowParts.Grip.EMERALD
                && st.isDamaged()) {
                st.setDamageValue(Math.max(0, st.getDamageValue() - 5));
                return;
            }
        }
    }

    /**
     * This class holds only static methods and is never instantiated.
     */
    private ArrowFx() {
    }
}
