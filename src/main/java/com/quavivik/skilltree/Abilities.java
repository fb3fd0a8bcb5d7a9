package com.quavivik.skilltree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/** Active skills. SEISMIC reads ores via tags (ore-addon blocks included)
 * and glows them client-side. */
public final class Abilities {

    private static void fx(ServerLevel l, ParticleOptions pt, Vec3 pos, int n, double spread) {
        l.sendParticles(pt, pos.x, pos.y, pos.z, n, spread, spread, spread, 0.05);
    }

    private static void snd(ServerLevel l, Vec3 pos, SoundEvent s, float pitch) {
        l.playSound(null, pos.x, pos.y, pos.z, s, SoundSource.PLAYERS, 1.0f, pitch);
    }

    private static DamageSource atk(ServerPlayer p) {
        return p.damageSources().playerAttack(p);
    }

    private static void push(LivingEntity e, Vec3 v) {
        e.setDeltaMovement(v);
        e.hurtMarked = true; // forces the velocity to be sent to clients
    }

    private static void say(ServerPlayer p, String key, ChatFormatting c, Object... args) {
        p.displayClientMessage(Component.translatable(key, args).withStyle(c), true);
    }

    /** Cast validation: off cooldown? then boosted effects + scaled cooldown. */
    public static void cast(ServerPlayer p, BookDef book, Ability a) {
        ServerLevel level = p.serverLevel();
        long now = level.getGameTime();
        CompoundTag cd = p.getPersistentData().getCompound("SkillTreeCd");
        long ready = cd.getLong(a.id());
        // Cooldowns are stored as absolute game-time ticks, so a cast is blocked while the current
        // tick is still before the stored ready tick. Keys that were never written read as 0,
        // which means always ready.
        if (now < ready) {
            // The remaining ticks are rounded up to whole seconds. For example, 21 ticks left
            // shows (21+19)/20 = 2, and 1 tick left shows 1, so the message never says 0.
            say(p, "msg.skilltree.cooldown", ChatFormatting.RED,
                    a.title(), (ready - now + 19) / 20);
            return;
        }
        int crown = SkillData.getRank(p, book.crown());
        // Power starts at 1.0 and adds 0.20 per crown rank plus the perk bonus. For example, crown
        // rank 2 with a perk of 0.1 gives pow 1.5, so a 240-tick War Cry lasts 360 ticks.
        double pow = 1.0 + 0.20 * crown + SkillData.perk(p, "ability_power");
        boolean ok;
        try {
            ok = run(p, level, a, pow);
        } catch (Throwable t) {
            // A broken effect is logged and treated as a failed cast instead of propagating.
            SkillTreeMod.LOGGER.error("SkillTree: ability failed", t);
            ok = false;
        }
        // A failed or thrown cast returns before the cooldown is written, so the player can try
        // again at once.
        if (!ok) return;
        // Cooldown reduction is capped at 60%. Crown rank 3 gives 0.30; adding a 0.4 perk would
        // make 0.70, which is clamped to 0.6.
        double cdr = Math.min(0.6, 0.10 * crown + SkillData.perk(p, "ability_cd"));
        // The cooldown is in seconds, multiplied by 20 to get ticks and truncated. For example, a
        // 30 s cooldown with 0.25 reduction gives now + 450.
        cd.putLong(a.id(), now + (long) (a.cooldown * 20 * (1 - cdr)));
        // The tag is written back explicitly so a compound that was freshly created (absent) is
        // actually stored.
        p.getPersistentData().put("SkillTreeCd", cd);
        say(p, "msg.skilltree.cast", ChatFormatting.GREEN, a.title());
    }

    /** @return false to refund the cast (e.g. no target found). */
    private static boolean run(ServerPlayer p, ServerLevel level, Ability a, double pow) {
        // Horizontal dashes use only the x and z of the look vector and set a fixed y, so looking
        // up or down changes how far the player goes, not how high.
        Vec3 look = p.getLookAngle();
        Vec3 mid = p.position().add(0, 1, 0);
        switch (a) {
            case WAR_CRY -> {
                for (Player o : level.getEntitiesOfClass(Player.class,
                        p.getBoundingBox().inflate(10))) {
                    o.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, (int) (240 * pow), 1));
                    o.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, (int) (240 * pow), 0));
                }
                fx(level, ParticleTypes.ANGRY_VILLAGER, mid, 24, 1.0);
                snd(level, p.position(), SoundEvents.RAVAGER_ROAR, 1.0f);
            }
            case CHARGE -> {
                // Fall distance is cleared so the launch and its landing do not cause fall damage.
                push(p, new Vec3(look.x * 1.7, 0.3, look.z * 1.7));
                p.fallDistance = 0;
                // The hit area is the player's box swept 5 blocks along the look direction and
                // grown by 1 block on every side.
                AABB box = p.getBoundingBox().expandTowards(look.scale(5)).inflate(1);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, x -> x != p)) {
                    e.hurt(atk(p), (float) (6.0 * pow));
                    // Knockback takes the direction from the target toward the attacker, which
                    // pushes the target away from the player.
                    e.knockback(1.0, p.getX() - e.getX(), p.getZ() - e.getZ());
                }
                fx(level, ParticleTypes.CLOUD, mid, 20, 0.6);
                snd(level, p.position(), SoundEvents.PLAYER_ATTACK_SWEEP, 0.8f);
            }
            case SLAM -> {
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        p.getBoundingBox().inflate(5), x -> x != p)) {
                    e.hurt(atk(p), (float) (8.0 * pow));
                    e.knockback(1.2, p.getX() - e.getX(), p.getZ() - e.getZ());
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                }
                fx(level, ParticleTypes.EXPLOSION, p.position().add(0, 0.2, 0), 8, 2.0);
                snd(level, p.position(), SoundEvents.GENERIC_EXPLODE.value(), 1.2f);
            }
            case SEISMIC -> { return seismic(p, level); }
            case STONESKIN -> {
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, (int) (300 * pow), 1));
                p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, (int) (300 * pow), 1));
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 300, 0));
                fx(level, ParticleTypes.ASH, mid, 30, 0.7);
                snd(level, p.position(), SoundEvents.STONE_PLACE, 0.8f);
            }
            case BLAST -> {
                // Blast fails and refunds the cast when nothing is hit within 24 blocks. The
                // explosion radius is capped at 5 however high the power goes.
                HitResult hit = p.pick(24, 1, false);
                if (hit.getType() == HitResult.Type.MISS) {
                    say(p, "msg.skilltree.no_target", ChatFormatting.RED);
                    return false;
                }
                Vec3 loc = hit.getLocation();
                level.explode(p, loc.x, loc.y, loc.z,
                        (float) Math.min(5.0, 2.4 * pow), Level.ExplosionInteraction.TNT);
            }
            case LEAP -> {
                push(p, new Vec3(look.x * 1.3, 1.0, look.z * 1.3));
                p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, (int) (120 * pow), 0));
                fx(level, ParticleTypes.CLOUD, p.position(), 15, 0.4);
                snd(level, p.position(), SoundEvents.RABBIT_JUMP, 0.8f);
            }
            case CAMP -> {
                for (Player o : level.getEntitiesOfClass(Player.class,
                        p.getBoundingBox().inflate(8))) {
                    o.addEffect(new MobEffectInstance(MobEffects.REGENERATION, (int) (200 * pow), 1));
                    // A 1-tick instant saturation effect gives a one-time food boost.
                    o.addEffect(new MobEffectInstance(MobEffects.SATURATION, 1, 1));
                }
                fx(level, ParticleTypes.HAPPY_VILLAGER, mid, 25, 1.5);
                snd(level, p.position(), SoundEvents.CAMPFIRE_CRACKLE, 1.0f);
            }
            case BLINK -> {
                Vec3 eye = p.getEyePosition();
                // Blink distance is 9 blocks times the power, with power capped at 1.8, so the
                // longest jump is 16.2 blocks.
                Vec3 end = eye.add(look.scale(9 * Math.min(1.8, pow)));
                BlockHitResult r = level.clip(new ClipContext(eye, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
                // On a block hit, the destination is pulled back 0.6 blocks along the look
                // direction so the player is not placed inside the wall.
                Vec3 dest = r.getType() == HitResult.Type.MISS ? end
                        : r.getLocation().subtract(look.scale(0.6));
                fx(level, ParticleTypes.PORTAL, mid, 30, 0.5);
                // The destination is an eye position, so the eye height is subtracted to get the
                // feet position.
                p.teleportTo(dest.x, dest.y - p.getEyeHeight(), dest.z);
                p.fallDistance = 0;
                fx(level, ParticleTypes.REVERSE_PORTAL, dest, 30, 0.5);
                snd(level, dest, SoundEvents.ENDERMAN_TELEPORT, 1.2f);
            }
            case ELIXIR -> {
                // Effects are copied first because removing them while iterating the live
                // collection would modify it mid-loop.
                List<MobEffectInstance> list = new ArrayList<>(p.getActiveEffects());
                for (MobEffectInstance inst : list) {
                    if (inst.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                        p.removeEffect(inst.getEffect());
                }
                p.clearFire();
                p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, (int) (200 * pow), 1));
                p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, (int) (400 * pow), 1));
                fx(level, ParticleTypes.HAPPY_VILLAGER, mid, 20, 0.6);
                snd(level, p.position(), SoundEvents.BREWING_STAND_BREW, 1.0f);
            }
            case FIREBREATH -> {
                Vec3 eye = p.getEyePosition();
                AABB box = p.getBoundingBox().expandTowards(look.scale(6)).inflate(2);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, x -> x != p)) {
                    Vec3 v = e.getEyePosition().subtract(eye);
                    // The box only gives broad coverage. This filter keeps targets within 7 blocks
                    // and inside a cone where the cosine is at least 0.7, roughly 45 degrees.
                    if (v.length() <= 7 && v.normalize().dot(look) >= 0.7) {
                        e.igniteForSeconds((int) (6 * pow));
                        e.hurt(atk(p), (float) (4.0 * pow));
                    }
                }
                for (int i = 1; i <= 6; i++)
                    fx(level, ParticleTypes.FLAME, eye.add(look.scale(i)), 6, 0.25);
                snd(level, p.position(), SoundEvents.BLAZE_SHOOT, 1.0f);
            }
            case SPLASH -> {
                HitResult hit = p.pick(16, 1, false);
                Vec3 loc = hit.getType() == HitResult.Type.MISS
                        ? p.getEyePosition().add(look.scale(8)) : hit.getLocation();
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(loc, loc).inflate(5), x -> x != p)) {
                    e.addEffect(new MobEffectInstance(MobEffects.POISON, (int) (160 * pow), 1));
                    e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, (int) (200 * pow), 0));
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 0));
                }
                fx(level, ParticleTypes.WITCH, loc, 40, 2.0);
                snd(level, loc, SoundEvents.SPLASH_POTION_BREAK, 1.0f);
            }
            case CATCH -> {
                p.addEffect(new MobEffectInstance(MobEffects.LUCK, (int) (1200 * pow), 1));
                Item[] fish = {Items.COD, Items.SALMON, Items.TROPICAL_FISH, Items.PUFFERFISH};
                ItemStack st = new ItemStack(fish[p.getRandom().nextInt(fish.length)],
                        1 + p.getRandom().nextInt(3));
                // A full inventory makes the fish drop at the player instead of being lost.
                if (!p.getInventory().add(st)) p.drop(st, false);
                fx(level, ParticleTypes.SPLASH, mid, 20, 0.6);
                snd(level, p.position(), SoundEvents.FISHING_BOBBER_SPLASH, 1.0f);
            }
            case HARPOON -> {
                LivingEntity best = null;
                double bd = 1e9;
                Vec3 eye = p.getEyePosition();
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        p.getBoundingBox().inflate(20), x -> x != p)) {
                    Vec3 v = e.getEyePosition().subtract(eye);
                    double d = v.length();
                    // Targets closer than 2 blocks are skipped, as are those farther than 20. Only
                    // a narrow cone (cosine at least 0.95) with line of sight counts, and the
                    // nearest one wins.
                    if (d < 2 || d > 20) continue;
                    if (v.normalize().dot(look) < 0.95) continue;
                    if (!p.hasLineOfSight(e)) continue;
                    if (d < bd) { bd = d; best = e; }
                }
                if (best == null) {
                    say(p, "msg.skilltree.no_target", ChatFormatting.RED);
                    return false;
                }
                // The target is pulled horizontally toward the player with a fixed upward lift of
                // 0.45. Strength is 1.7 times the power, with power capped at 1.8.
                Vec3 pull = p.position().subtract(best.position()).normalize()
                        .scale(1.7 * Math.min(1.8, pow));
                push(best, new Vec3(pull.x, 0.45, pull.z));
                best.hurt(atk(p), (float) (2.0 * pow));
                snd(level, p.position(), SoundEvents.FISHING_BOBBER_RETRIEVE, 1.0f);
            }
            case WAVE -> {
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        p.getBoundingBox().inflate(6), x -> x != p)) {
                    // An entity standing at exactly the player's position gives a zero vector,
                    // which normalizes to zero, so it only gets the upward push.
                    Vec3 dir = e.position().subtract(p.position()).normalize();
                    push(e, new Vec3(dir.x * 1.4, 0.5, dir.z * 1.4));
                    e.hurt(atk(p), (float) (2.0 * pow));
                }
                p.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 300, 0));
                p.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 300, 0));
                fx(level, ParticleTypes.SPLASH, mid, 60, 2.5);
                snd(level, p.position(), SoundEvents.TRIDENT_RIPTIDE_1.value(), 1.0f);
            }
            // Abilities not handled here are passed on, and that call's result decides whether the
            // cast is refunded.
            default -> { return Abilities2.run(p, level, a, pow); }
        }
        return true;
    }

    /** Ore → glow color, picked up BY TAG so modded ores highlight correctly. */
    private static int oreColor(BlockState s) {
        // Checks run in a fixed order, so a block carrying several ore tags takes the first
        // matching color.
        if (s.is(Tags.Blocks.ORES_DIAMOND)) return 0x4FF2FF;
        if (s.is(Tags.Blocks.ORES_EMERALD)) return 0x2EE86A;
        if (s.is(Tags.Blocks.ORES_GOLD)) return 0xFFD42A;
        if (s.is(Tags.Blocks.ORES_REDSTONE)) return 0xFF3030;
        if (s.is(Tags.Blocks.ORES_LAPIS)) return 0x3A5BFF;
        if (s.is(Tags.Blocks.ORES_COPPER)) return 0xE8803A;
        if (s.is(Tags.Blocks.ORES_IRON)) return 0xE0C0A0;
        if (s.is(Tags.Blocks.ORES_COAL)) return 0x707070;
        return 0xC060FF; // any other/modded ore
    }

    /** Counts ores around the player and glows them in-world (client). */
    private static boolean seismic(ServerPlayer p, ServerLevel level) {
        int r = 12;
        BlockPos c = p.blockPosition();
        int coal = 0, iron = 0, copper = 0, gold = 0, redstone = 0, lapis = 0, diamond = 0, emerald = 0;
        BlockPos nearest = null;
        double nd = 1e9;
        List<Long> glowPos = new ArrayList<>();
        List<Integer> glowCol = new ArrayList<>();
        // Scans a 25×25×25 cube centred on the player, which is 15,625 block reads per cast.
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
            BlockState s = level.getBlockState(bp);
            if (!s.is(Tags.Blocks.ORES)) continue;
            // At most 800 ores are sent to the client to glow, but counting continues past that
            // limit.
            if (glowPos.size() < 800) {
                glowPos.add(bp.asLong());
                glowCol.add(oreColor(s));
            }
            boolean valuable = false;
            // Counts are independent, so a block with several ore tags is counted in each matching
            // category. Ores with no specific tag glow but appear in no count.
            if (s.is(Tags.Blocks.ORES_COAL)) coal++;
            if (s.is(Tags.Blocks.ORES_IRON)) iron++;
            if (s.is(Tags.Blocks.ORES_COPPER)) copper++;
            if (s.is(Tags.Blocks.ORES_REDSTONE)) redstone++;
            if (s.is(Tags.Blocks.ORES_LAPIS)) lapis++;
            if (s.is(Tags.Blocks.ORES_GOLD)) { gold++; valuable = true; }
            if (s.is(Tags.Blocks.ORES_DIAMOND)) { diamond++; valuable = true; }
            if (s.is(Tags.Blocks.ORES_EMERALD)) { emerald++; valuable = true; }
            if (valuable) {
                // Only gold, diamond and emerald are candidates for the nearest hint. Distance is
                // squared until it is shown to the player.
                double d = bp.distSqr(c);
                // The position is made immutable because the iterator reuses one mutable BlockPos.
                if (d < nd) { nd = d; nearest = bp.immutable(); }
            }
        }
        // The positions and colors lists run in parallel, index for index, and are sent with a
        // duration of 400.
        Network.sendTo(p, new Network.OreGlow(400, glowPos.stream().mapToLong(Long::longValue).toArray(),
                glowCol.stream().mapToInt(Integer::intValue).toArray()));
        p.sendSystemMessage(Component.translatable("msg.skilltree.seismic",
                coal, iron, copper, gold, redstone, lapis, diamond, emerald)
                .withStyle(ChatFormatting.GOLD));
        if (nearest != null) {
            int dx = nearest.getX() - c.getX(), dy = nearest.getY() - c.getY(), dz = nearest.getZ() - c.getZ();
            // The compass direction comes from whichever of x or z is larger; a tie falls to north
            // or south.
            String dir = Math.abs(dx) > Math.abs(dz)
                    ? (dx > 0 ? "dir.east" : "dir.west") : (dz > 0 ? "dir.south" : "dir.north");
            // Height differences of 3 blocks or less in either direction are reported as level.
            String vert = dy > 3 ? "dir.up" : dy < -3 ? "dir.down" : "dir.level";
            p.sendSystemMessage(Component.translatable("msg.skilltree.seismic_near",
                    (int) Math.sqrt(nd),
                    Component.translatable("msg.skilltree." + dir),
                    Component.translatable("msg.skilltree." + vert))
                    .withStyle(ChatFormatting.YELLOW));
        }
        fx(level, ParticleTypes.ENCHANT, p.position().add(0, 1, 0), 40, 1.5);
        snd(level, p.position(), SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f);
        // Seismic always succeeds, even with no ores found, so the cooldown applies either way.
        return true;
    }

    private Abilities() {}
}
