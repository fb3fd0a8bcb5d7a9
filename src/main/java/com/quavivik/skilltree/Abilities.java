/*
 * Runs the server side of the skill tree's active abilities. cast is the entry point: it checks a
 * per-ability cooldown kept in the player's persistent data and works out a power multiplier from
 * the book's crown rank and perks. It then passes control to run, which handles the first group of
 * abilities and hands every other one to runFromWhirlwind through its default branch. Any effect
 * that returns false, or throws, is treated as a refunded cast and charges no cooldown. seismic,
 * fell and recall are larger effects split out of the switches, and the small helpers wrap
 * particles, sounds, damage sources, knockback and action-bar messages.
 */
package com.quavivik.skilltree;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/** Active skills. SEISMIC reads ores via tags (ore-addon blocks included)
 * and glows them client-side. */
public final class Abilities {
    /**
     * Persistent-data keys that store an absolute game-time tick at which an effect ends: REFLECT
     * on the caster for BULWARK, and SUMMON on each summoned wolf.
     */
    static final String REFLECT = "SkillTreeReflect";
    static final String SUMMON = "SkillTreeSummon";

    /**
     * Sends n particles spread evenly on all three axes, each with a fixed speed of 0.05, so every
     * visual effect in this class shares the same motion.
     */
    private static void fx(ServerLevel l, ParticleOptions pt, Vec3 pos, int n, double spread) {
        l.sendParticles(pt, pos.x, pos.y, pos.z, n, spread, spread, spread, 0.05);
    }

    /**
     * The null player argument means the sound is not left out for anyone, so the caster hears it
     * as well as nearby players; volume is fixed at 1.0.
     */
    private static void snd(ServerLevel l, Vec3 pos, SoundEvent s, float pitch) {
        l.playSound(null, pos.x, pos.y, pos.z, s, SoundSource.PLAYERS, 1.0f, pitch);
    }

    /**
     * A player-attack source credits the caster with the damage, so kills and mob anger are tied
     * to them.
     */
    private static DamageSource atk(ServerPlayer p) {
        return p.damageSources().playerAttack(p);
    }

    private static void push(LivingEntity e, Vec3 v) {
        e.setDeltaMovement(v);
        e.hurtMarked = true; // forces the velocity to be sent to clients
    }

    /**
     * The true flag shows the translated message on the action bar instead of in chat.
     */
    private static void say(ServerPlayer p, String key, ChatFormatting c, Object... args) {
        p.displayClientMessage(Component.translatable(key, args).withStyle(c), true);
    }

    /** Cast validation: off cooldown? then boosted effects + scaled cooldown. */
    public static void cast(ServerPlayer p, BookDef book, Ability a) {
        // Cooldowns are measured in world game ticks, so they keep counting while the player is
        // offline or in another dimension.
        ServerLevel level = p.serverLevel();
        long now = level.getGameTime();
        // The cooldown compound maps each ability id to the tick at which it becomes ready again.
        // A missing entry reads as 0, so an ability never cast before is always ready.
        CompoundTag cd = p.getPersistentData().getCompound("SkillTreeCd");
        long ready = cd.getLong(a.id());
        if (now < ready) {
            // The remaining time is rounded up to whole seconds. For example, 41 ticks left gives
            // (41 + 19) / 20 = 3 seconds, and a single tick left still shows as 1.
            say(p, "msg.skilltree.cooldown", ChatFormatting.RED,
                    a.title(), (ready - now + 19) / 20);
            return;
        }
        int crown = SkillData.getRank(p, book.crown());
        // Each crown rank adds 20% power on top of the perk bonus. With crown rank 2 and an
        // ability_power perk of 0.1, pow = 1.0 + 0.4 + 0.1 = 1.5, and most durations and damages
        // below are multiplied by it.
        double pow = 1.0 + 0.20 * crown + SkillData.perk(p, "ability_power");
        boolean ok;
        try {
            ok = run(p, level, a, pow);
        } catch (Throwable t) {
            // A broken effect is logged and treated as a failed cast instead of propagating.
            SkillTreeMod.LOGGER.error("SkillTree: ability failed", t);
            ok = false;
        }
        // A failed or refunded cast returns before the cooldown is written, so the player can try
        // again at once.
        if (!ok) return;
        // Cooldown reduction is capped at 60%. For example, crown rank 3 (0.30) plus a 0.35 perk
        // gives 0.65, which is clamped to 0.6, so a 30-second cooldown becomes 30 * 20 * 0.4 = 240
        // ticks.
        double cdr = Math.min(0.6, 0.10 * crown + SkillData.perk(p, "ability_cd"));
        cd.putLong(a.id(), now + (long) (a.cooldown * 20 * (1 - cdr)));
        // The compound is put back explicitly because, when it was absent, the one read earlier is
        // a fresh object that is not attached to the player's data.
        p.getPersistentData().put("SkillTreeCd", cd);
        say(p, "msg.skilltree.cast", ChatFormatting.GREEN, a.title());
    }

    /** @return false to refund the cast (e.g. no target found). */
    private static boolean run(ServerPlayer p, ServerLevel level, Ability a, double pow) {
        // look is a unit vector along the player's view. mid is one block above the feet and
        // serves as the usual particle origin.
        Vec3 look = p.getLookAngle();
        Vec3 mid = p.position().add(0, 1, 0);
        switch (a) {
            case WAR_CRY -> {
                // The caster is a Player inside its own box, so it buffs itself too. Amplifier 1
                // means level II Strength, and at pow 1.5 it lasts 360 ticks.
                for (Player o : level.getEntitiesOfClass(Player.class,
                        p.getBoundingBox().inflate(10))) {
                    o.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, (int) (240 * pow), 1));
                    o.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, (int) (240 * pow), 0));
                }
                fx(level, ParticleTypes.ANGRY_VILLAGER, mid, 24, 1.0);
                snd(level, p.position(), SoundEvents.RAVAGER_ROAR, 1.0f);
            }
            case CHARGE -> {
                // Only the horizontal part of the look is kept, with a fixed 0.3 lift, so looking
                // straight up or down gives little forward dash.
                push(p, new Vec3(look.x * 1.7, 0.3, look.z * 1.7));
                p.fallDistance = 0;
                // The hit box is the caster's box swept five blocks along the look and grown by
                // one, so it covers the path of the dash.
                AABB box = p.getBoundingBox().expandTowards(look.scale(5)).inflate(1);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, x -> x != p)) {
                    e.hurt(atk(p), (float) (6.0 * pow));
                    // The direction passed is from the target toward the caster, which knockback
                    // turns into a push away from the caster.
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
                    // The slowness is not scaled by pow, so it always lasts 3 seconds at level II.
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                }
                fx(level, ParticleTypes.EXPLOSION, p.position().add(0, 0.2, 0), 8, 2.0);
                snd(level, p.position(), SoundEvents.GENERIC_EXPLODE.value(), 1.2f);
            }
            case SEISMIC -> { return seismic(p, level); }
            case STONESKIN -> {
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, (int) (300 * pow), 1));
                p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, (int) (300 * pow), 1));
                // The slowness lasts a fixed 300 ticks while resistance and absorption grow with
                // pow, so at higher power the buff outlasts the drawback.
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 300, 0));
                fx(level, ParticleTypes.ASH, mid, 30, 0.7);
                snd(level, p.position(), SoundEvents.STONE_PLACE, 0.8f);
            }
            case BLAST -> {
                // Picks blocks up to 24 blocks away and ignores fluids. A miss refunds the cast
                // instead of exploding in mid-air.
                HitResult hit = p.pick(24, 1, false);
                if (hit.getType() == HitResult.Type.MISS) {
                    say(p, "msg.skilltree.no_target", ChatFormatting.RED);
                    return false;
                }
                Vec3 loc = hit.getLocation();
                // The radius grows as 2.4 * pow but is capped at 5. pow 1.5 gives 3.6, and the cap
                // is reached from about pow 2.08. TNT interaction means blocks are broken.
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
                    // A one-tick Saturation II adds food and saturation once rather than as a
                    // lasting effect.
                    o.addEffect(new MobEffectInstance(MobEffects.SATURATION, 1, 1));
                }
                fx(level, ParticleTypes.HAPPY_VILLAGER, mid, 25, 1.5);
                snd(level, p.position(), SoundEvents.CAMPFIRE_CRACKLE, 1.0f);
            }
            case BLINK -> {
                Vec3 eye = p.getEyePosition();
                // Range is 9 blocks times pow, with pow capped at 1.8, so the farthest blink is
                // 16.2 blocks.
                Vec3 end = eye.add(look.scale(9 * Math.min(1.8, pow)));
                BlockHitResult r = level.clip(new ClipContext(eye, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
                // On a hit, the destination is pulled back 0.6 blocks along the look so the player
                // does not land inside the struck block.
                Vec3 dest = r.getType() == HitResult.Type.MISS ? end
                        : r.getLocation().subtract(look.scale(0.6));
                fx(level, ParticleTypes.PORTAL, mid, 30, 0.5);
                // Subtracting eye height puts the player's eyes, not their feet, at the traced
                // point, matching the ray that started at the eyes.
                p.teleportTo(dest.x, dest.y - p.getEyeHeight(), dest.z);
                p.fallDistance = 0;
                fx(level, ParticleTypes.REVERSE_PORTAL, dest, 30, 0.5);
                snd(level, dest, SoundEvents.ENDERMAN_TELEPORT, 1.2f);
            }
            case ELIXIR -> {
                // The effects are copied into a list first because removeEffect changes the live
                // collection while it is being walked.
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
                // The box only gathers candidates. The real test below is a cone: within 7 blocks
                // of the eyes, and a dot product of at least 0.7, which is about 45 degrees either
                // side of the look.
                AABB box = p.getBoundingBox().expandTowards(look.scale(6)).inflate(2);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, x -> x != p)) {
                    Vec3 v = e.getEyePosition().subtract(eye);
                    if (v.length() <= 7 && v.normalize().dot(look) >= 0.7) {
                        e.igniteForSeconds((int) (6 * pow));
                        e.hurt(atk(p), (float) (4.0 * pow));
                    }
                }
                // Draws one particle puff per block for six blocks along the look, to match the
                // reach of the cone.
                for (int i = 1; i <= 6; i++)
                    fx(level, ParticleTypes.FLAME, eye.add(look.scale(i)), 6, 0.25);
                snd(level, p.position(), SoundEvents.BLAZE_SHOOT, 1.0f);
            }
            case SPLASH -> {
                HitResult hit = p.pick(16, 1, false);
                // On a miss, the splash lands 8 blocks ahead of the eyes, so this ability is never
                // refunded.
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
                // Picks one of the four fish types evenly, with a count of 1 to 3. If the
                // inventory cannot take the stack, it is dropped at the player instead.
                ItemStack st = new ItemStack(fish[p.getRandom().nextInt(fish.length)],
                        1 + p.getRandom().nextInt(3));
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
                    // Targets closer than 2 blocks are skipped. A dot of at least 0.95 keeps only
                    // entities within about 18 degrees of the crosshair, and of the ones left the
                    // nearest visible one wins.
                    if (d < 2 || d > 20) continue;
                    if (v.normalize().dot(look) < 0.95) continue;
                    if (!p.hasLineOfSight(e)) continue;
                    if (d < bd) { bd = d; best = e; }
                }
                if (best == null) {
                    say(p, "msg.skilltree.no_target", ChatFormatting.RED);
                    return false;
                }
                // The pull points from the target toward the caster. Its speed is 1.7 * min(1.8,
                // pow), at most 3.06, and a fixed 0.45 upward lift keeps it from dragging along
                // the ground.
                Vec3 pull = p.position().subtract(best.position()).normalize()
                        .scale(1.7 * Math.min(1.8, pow));
                push(best, new Vec3(pull.x, 0.45, pull.z));
                best.hurt(atk(p), (float) (2.0 * pow));
                snd(level, p.position(), SoundEvents.FISHING_BOBBER_RETRIEVE, 1.0f);
            }
            case WAVE -> {
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        p.getBoundingBox().inflate(6), x -> x != p)) {
                    // The direction is horizontal-plus-vertical from the caster to each entity,
                    // but only its x and z parts are scaled by 1.4. The lift is fixed at 0.5. An
                    // entity at exactly the caster's position normalizes to zero and gets only the
                    // lift.
                    Vec3 dir = e.position().subtract(p.position()).normalize();
                    push(e, new Vec3(dir.x * 1.4, 0.5, dir.z * 1.4));
                    e.hurt(atk(p), (float) (2.0 * pow));
                }
                // Water breathing and dolphin's grace last a fixed 300 ticks and do not scale with
                // power.
                p.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 300, 0));
                p.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 300, 0));
                fx(level, ParticleTypes.SPLASH, mid, 60, 2.5);
                snd(level, p.position(), SoundEvents.TRIDENT_RIPTIDE_1.value(), 1.0f);
            }
            default -> { return runFromWhirlwind(p, level, a, pow); }
        }
        return true;
    }

    /** Ore → glow color, picked up BY TAG so modded ores highlight correctly. */
    private static int oreColor(BlockState s) {
        // Tags are tested in priority order and the first match wins, so a block tagged as both
        // diamond and something else is coloured as diamond.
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
        // Scans a 25 by 25 by 25 cube (15,625 blocks) centred on the player's block.
        int r = 12;
        BlockPos c = p.blockPosition();
        int coal = 0, iron = 0, copper = 0, gold = 0, redstone = 0, lapis = 0, diamond = 0, emerald = 0;
        BlockPos nearest = null;
        double nd = 1e9;
        List<Long> glowPos = new ArrayList<>();
        List<Integer> glowCol = new ArrayList<>();
        // betweenClosed reuses one mutable position, which is why the nearest match is stored
        // through immutable() and the glow list stores the packed long.
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
            BlockState s = level.getBlockState(bp);
            if (!s.is(Tags.Blocks.ORES)) continue;
            // Only the first 800 ores get a glow entry, which bounds the packet size. The counts
            // and the nearest search below still cover every ore.
            if (glowPos.size() < 800) {
                glowPos.add(bp.asLong());
                glowCol.add(oreColor(s));
            }
            // The counters are independent ifs, so a block carrying several ore tags is counted in
            // each. Only gold, diamond and emerald count toward the nearest "valuable" ore.
            boolean valuable = false;
            if (s.is(Tags.Blocks.ORES_COAL)) coal++;
            if (s.is(Tags.Blocks.ORES_IRON)) iron++;
            if (s.is(Tags.Blocks.ORES_COPPER)) copper++;
            if (s.is(Tags.Blocks.ORES_REDSTONE)) redstone++;
            if (s.is(Tags.Blocks.ORES_LAPIS)) lapis++;
            if (s.is(Tags.Blocks.ORES_GOLD)) { gold++; valuable = true; }
            if (s.is(Tags.Blocks.ORES_DIAMOND)) { diamond++; valuable = true; }
            if (s.is(Tags.Blocks.ORES_EMERALD)) { emerald++; valuable = true; }
            if (valuable) {
                // The distance is kept squared for comparison. The square root is taken only once,
                // for the message.
                double d = bp.distSqr(c);
                if (d < nd) { nd = d; nearest = bp.immutable(); }
            }
        }
        // The glow positions and colours go to the client as two parallel arrays of the same
        // length.
        Network.sendTo(p, new Network.OreGlow(400, glowPos.stream().mapToLong(Long::longValue).toArray(),
                glowCol.stream().mapToInt(Integer::intValue).toArray()));
        p.sendSystemMessage(Component.translatable("msg.skilltree.seismic",
                coal, iron, copper, gold, redstone, lapis, diamond, emerald)
                .withStyle(ChatFormatting.GOLD));
        if (nearest != null) {
            int dx = nearest.getX() - c.getX(), dy = nearest.getY() - c.getY(), dz = nearest.getZ() - c.getZ();
            // The larger horizontal offset picks the compass word. Ties go to the z axis, so dx =
            // 5 and dz = -5 reads as north.
            String dir = Math.abs(dx) > Math.abs(dz)
                    ? (dx > 0 ? "dir.east" : "dir.west") : (dz > 0 ? "dir.south" : "dir.north");
            // Within 3 blocks vertically counts as level. For example, dy = 4 reads as up and dy =
            // -2 as level.
            String vert = dy > 3 ? "dir.up" : dy < -3 ? "dir.down" : "dir.level";
            p.sendSystemMessage(Component.translatable("msg.skilltree.seismic_near",
                    (int) Math.sqrt(nd),
                    Component.translatable("msg.skilltree." + dir),
                    Component.translatable("msg.skilltree." + vert))
                    .withStyle(ChatFormatting.YELLOW));
        }
        fx(level, ParticleTypes.ENCHANT, p.position().add(0, 1, 0), 40, 1.5);
        snd(level, p.position(), SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f);
        // Seismic always charges its cooldown, even when no ore is found.
        return true;
    }

    /**
     * Hostile-side targets for the later abilities: living and not the caster, any player, the
     * caster's own tamed animals, or anything the caster counts as allied.
     */
    private static List<LivingEntity> foes(ServerPlayer p, ServerLevel level, AABB box) {
        return level.getEntitiesOfClass(LivingEntity.class, box, e ->
                e != p && e.isAlive() && !(e instanceof Player)
                        && !(e instanceof TamableAnimal t && t.isOwnedBy(p))
                        && !e.isAlliedTo(p));
    }

    /**
     * Returns the block or entity point under the crosshair within range, ignoring fluids, or null
     * when nothing is hit.
     */
    private static Vec3 target(ServerPlayer p, double range) {
        HitResult hit = p.pick(range, 1.0F, false);
        return hit.getType() == HitResult.Type.MISS ? null : hit.getLocation();
    }

    /**
     * Server-side effects for the abilities from WHIRLWIND onwards.
     * Applies ability a with strength pow, where 1.0 is the base strength. Returns false when
     * nothing happened, so no cooldown should be charged. Abilities before WHIRLWIND fall to the
     * default branch and return false.
     */
    static boolean runFromWhirlwind(ServerPlayer p, ServerLevel level, Ability a, double pow) {
        Vec3 look = p.getLookAngle();
        Vec3 mid = p.position().add(0, 1, 0);
        // Absolute game time, used as the base for the expiry ticks written by BULWARK and
        // SUMMON_WOLVES.
        long now = level.getGameTime();
        switch (a) {
            case WHIRLWIND -> {
                for (LivingEntity e : foes(p, level, p.getBoundingBox().inflate(4))) {
                    e.hurt(p.damageSources().playerAttack(p), (float) (5 * pow));
                    e.knockback(0.6, p.getX() - e.getX(), p.getZ() - e.getZ());
                }
                // Sixteen points, 22.5 degrees apart, on a 2.5-block ring at chest height give a
                // full circle of sweep particles.
                for (int i = 0; i < 16; i++) {
                    double an = i * Math.PI / 8;
                    fx(level, ParticleTypes.SWEEP_ATTACK, p.position().add(Math.cos(an) * 2.5, 1, Math.sin(an) * 2.5), 1, 0);
                }
                snd(level, p.position(), SoundEvents.PLAYER_ATTACK_SWEEP, 0.7F);
            }
            case BULWARK -> {
                // Stores the tick at which the reflect window closes rather than a duration, so
                // the check only has to compare against the current game time. At pow 1.5 that is
                // now + 240.
                p.getPersistentData().putLong(REFLECT, now + (long) (160 * pow));
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, (int) (160 * pow), 0));
                fx(level, ParticleTypes.ENCHANTED_HIT, mid, 30, 0.7);
                snd(level, p.position(), SoundEvents.SHIELD_BLOCK, 0.8F);
            }
            case SHADOW_STEP -> {
                p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, (int) (200 * pow), 0));
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, (int) (120 * pow), 1));
                // Only mobs currently targeting the caster within 24 blocks lose their target.
                // They can pick it up again later.
                for (Mob m : level.getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(24), m -> m.getTarget() == p))
                    m.setTarget(null);
                fx(level, ParticleTypes.LARGE_SMOKE, mid, 30, 0.6);
                snd(level, p.position(), SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0F);
            }
            case LIFE_DRAIN -> {
                float sum = 0;
                for (LivingEntity e : foes(p, level, p.getBoundingBox().inflate(6))) {
                    // Healing is based on the health each foe actually lost, so immune or fully
                    // armoured foes give nothing. Two foes losing 3 and 1.5 give sum = 4.5, and
                    // the caster heals 2.25.
                    float before = e.getHealth();
                    e.hurt(p.damageSources().indirectMagic(p, p), (float) (3 * pow));
                    sum += Math.max(0, before - e.getHealth());
                    fx(level, ParticleTypes.DAMAGE_INDICATOR, e.position().add(0, 1, 0), 4, 0.3);
                }
                // If no foe lost health, the cast is refunded instead of spending the cooldown for
                // nothing.
                if (sum <= 0) {
                    say(p, "msg.skilltree.no_target", ChatFormatting.RED);
                    return false;
                }
                p.heal(sum * 0.5F);
                fx(level, ParticleTypes.HEART, mid, 5, 0.5);
                snd(level, p.position(), SoundEvents.WITHER_SHOOT, 1.6F);
            }
            case FROST_NOVA -> {
                for (LivingEntity e : foes(p, level, p.getBoundingBox().inflate(6))) {
                    // Amplifier 3 is Slowness IV. The freeze counter is only ever raised to 300,
                    // never lowered.
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, (int) (100 * pow), 3));
                    e.setTicksFrozen(Math.max(e.getTicksFrozen(), 300));
                    e.hurt(p.damageSources().freeze(), (float) (2 * pow));
                }
                BlockPos c = p.blockPosition();
                for (BlockPos bp : BlockPos.betweenClosed(c.offset(-5, -2, -5), c.offset(5, 1, 5))) {
                    // A squared distance limit of 30 (about 5.5 blocks) trims the 11 by 4 by 11
                    // box to a rough disc.
                    if (bp.distSqr(c) > 30) continue;
                    BlockState s = level.getBlockState(bp);
                    // Only still water source blocks with air above become frosted ice, so flowing
                    // water and submerged water are left alone.
                    if (s.getFluidState().is(Fluids.WATER) && s.getFluidState().isSource() && s.is(Blocks.WATER)
                            && level.isEmptyBlock(bp.above())) {
                        level.setBlockAndUpdate(bp, Blocks.FROSTED_ICE.defaultBlockState());
                        // Scheduling a tick in 60 to 120 ticks makes the frosted ice start its
                        // melt cycle, so the frozen water reverts over time.
                        level.scheduleTick(bp, Blocks.FROSTED_ICE, Mth.nextInt(p.getRandom(), 60, 120));
                    }
                }
                fx(level, ParticleTypes.SNOWFLAKE, mid, 80, 3);
                snd(level, p.position(), SoundEvents.GLASS_BREAK, 0.6F);
            }
            case LIGHTNING -> {
                Vec3 t = target(p, 32);
                if (t == null) {
                    say(p, "msg.skilltree.no_target", ChatFormatting.RED);
                    return false;
                }
                // A second bolt is added from pow 1.4 upward. The first strikes the exact target
                // point, and the second is offset by a Gaussian amount on x and z.
                int n = pow >= 1.4 ? 2 : 1;
                for (int i = 0; i < n; i++) {
                    LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                    if (bolt == null) return false;
                    bolt.moveTo(t.x + (i == 0 ? 0 : p.getRandom().nextGaussian()), t.y,
                            t.z + (i == 0 ? 0 : p.getRandom().nextGaussian()));
                    bolt.setCause(p);
                    level.addFreshEntity(bolt);
                }
            }
            case ARROW_RAIN -> {
                Vec3 t = target(p, 32);
                // On a miss, the volley centres 12 blocks ahead of the eyes, so it is never
                // refunded.
                if (t == null) t = p.getEyePosition().add(look.scale(12));
                // For example, pow 1.5 gives 21 arrows. Each spawns 14 to 18 blocks above a random
                // point in a 7 by 7 square around the target.
                int n = (int) (14 * pow);
                for (int i = 0; i < n; i++) {
                    double ox = (p.getRandom().nextDouble() - 0.5) * 7;
                    double oz = (p.getRandom().nextDouble() - 0.5) * 7;
                    Arrow arrow = new Arrow(
                            level, t.x + ox, t.y + 14 + p.getRandom().nextDouble() * 4, t.z + oz,
                            new ItemStack(Items.ARROW), null);
                    arrow.setOwner(p);
                    arrow.setBaseDamage(3 * pow);
                    // Creative-only pickup keeps survival players from collecting the summoned
                    // arrows.
                    arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
                    // Fired straight down at speed 1.6 with an inaccuracy of 2, so they scatter
                    // slightly.
                    arrow.shoot(0, -1, 0, 1.6F, 2);
                    level.addFreshEntity(arrow);
                }
                snd(level, p.position(), SoundEvents.ARROW_SHOOT, 0.6F);
            }
            case FLAME_CLOAK -> {
                p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, (int) (600 * pow), 0));
                for (LivingEntity e : foes(p, level, p.getBoundingBox().inflate(5)))
                    e.igniteForSeconds((int) (5 * pow));
                fx(level, ParticleTypes.FLAME, mid, 60, 1.5);
                snd(level, p.position(), SoundEvents.FIRECHARGE_USE, 0.8F);
            }
            case TAUNT -> {
                int n = 0;
                // Any living mob within 12 blocks except the caster's own tamed animals is forced
                // to target the caster. Passive mobs are included.
                for (Mob m : level.getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(12),
                        m -> m.isAlive() && !(m instanceof TamableAnimal tamed && tamed.isOwnedBy(p)))) {
                    m.setTarget(p);
                    n++;
                }
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, (int) (160 * pow), 1));
                p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, (int) (200 * pow), 1));
                // The particle count grows by one per taunted mob.
                fx(level, ParticleTypes.ANGRY_VILLAGER, mid, 12 + n, 1.0);
                snd(level, p.position(), SoundEvents.RAVAGER_ROAR, 1.4F);
            }
            case SUMMON_WOLVES -> {
                // Summons three wolves from pow 1.4 upward, otherwise two. Each spawns near the
                // caster at a Gaussian offset, tamed to them.
                int n = pow >= 1.4 ? 3 : 2;
                for (int i = 0; i < n; i++) {
                    Wolf w = EntityType.WOLF.create(level);
                    if (w == null) return false;
                    w.moveTo(p.getX() + p.getRandom().nextGaussian(), p.getY(),
                            p.getZ() + p.getRandom().nextGaussian(), p.getYRot(), 0);
                    w.tame(p);
                    w.setCustomName(Component.translatable("entity.skilltree.spirit_wolf"));
                    // The wolf's expiry tick is stored under SUMMON. At pow 1.0 it is now + 1200,
                    // one minute of game time.
                    w.getPersistentData().putLong(SUMMON, now + (long) (1200 * pow));
                    w.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, (int) (1200 * pow), 0));
                    level.addFreshEntity(w);
                    fx(level, ParticleTypes.SOUL, w.position().add(0, 0.5, 0), 12, 0.4);
                }
                snd(level, p.position(), SoundEvents.WOLF_HOWL, 1.0F);
            }
            case SANCTUARY -> {
                // Allies here are the caster, any player, and animals the caster has tamed. It
                // heals 6 * pow and clears only poison and wither.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(8),
                        e -> e == p || e instanceof Player
                                || (e instanceof TamableAnimal tamed && tamed.isOwnedBy(p)))) {
                    e.heal((float) (6 * pow));
                    e.removeEffect(MobEffects.POISON);
                    e.removeEffect(MobEffects.WITHER);
                    e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, (int) (200 * pow), 0));
                    fx(level, ParticleTypes.HEART, e.position().add(0, 1.2, 0), 4, 0.4);
                }
                fx(level, ParticleTypes.END_ROD, mid, 40, 3.0);
                snd(level, p.position(), SoundEvents.BEACON_POWER_SELECT, 1.4F);
            }
            case GRAPPLE -> {
                // Reach is 24 blocks times pow, with pow capped at 1.5, so at most 36 blocks.
                Vec3 t = target(p, 24 * Math.min(1.5, pow));
                if (t == null) {
                    say(p, "msg.skilltree.no_target", ChatFormatting.RED);
                    return false;
                }
                Vec3 d = t.subtract(p.position());
                double dist = d.length();
                // Launch speed grows with distance and is capped at 3.2. A 10-block target gives
                // 0.9 + 1.7 = 2.6, while a 14-block one (3.28) is clamped to 3.2.
                Vec3 v = d.normalize().scale(Math.min(3.2, 0.9 + dist * 0.17));
                // The vertical speed is lifted by 0.35 and never goes below 0.35, so even a
                // downward target gives an upward hop.
                p.setDeltaMovement(v.x, Math.max(0.35, v.y + 0.35), v.z);
                p.hurtMarked = true;
                p.fallDistance = 0;
                p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0));
                // One crit particle per whole block along the line from the eyes toward the
                // target.
                for (int i = 1; i < (int) dist; i++)
                    fx(level, ParticleTypes.CRIT, p.getEyePosition().add(d.normalize().scale(i)), 1, 0.02);
                snd(level, p.position(), SoundEvents.FISHING_BOBBER_THROW, 0.6F);
            }
            // Logs match by tag, so mixed wood types in one tree are felled together. The limit is
            // 80 * pow blocks.
            case TIMBER -> { return fell(p, level, (int) (80 * pow), BlockTags.LOGS, "msg.skilltree.need_log"); }
            // A null tag makes fell match only the exact block type first hit, and it needs an ore
            // and a suitable tool. The limit is 24 * pow blocks.
            case VEIN_MINE -> { return fell(p, level, (int) (24 * pow), null, "msg.skilltree.need_ore"); }
            case GROWTH -> {
                int n = 0;
                BlockPos c = p.blockPosition();
                for (BlockPos bp : BlockPos.betweenClosed(c.offset(-4, -2, -4), c.offset(4, 2, 4))) {
                    BlockState s = level.getBlockState(bp);
                    // Grass blocks are skipped even though they accept bone meal, so the area is
                    // not covered in new grass and flowers.
                    if (s.is(Blocks.GRASS_BLOCK) || !(s.getBlock() instanceof BonemealableBlock b)) continue;
                    BlockPos at = bp.immutable();
                    if (!b.isValidBonemealTarget(level, at, s)) continue;
                    // Bone meal is applied two or three times. The state is re-read each round
                    // because every growth step changes it, and later rounds stop once the plant
                    // can no longer grow.
                    for (int k = 0; k < (pow >= 1.4 ? 3 : 2); k++) {
                        BlockState cur = level.getBlockState(at);
                        if (cur.getBlock() instanceof BonemealableBlock bb && bb.isValidBonemealTarget(level, at, cur)
                                && bb.isBonemealSuccess(level, p.getRandom(), at, cur))
                            bb.performBonemeal(level, p.getRandom(), at, cur);
                    }
                    fx(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(at), 4, 0.3);
                    // Counts plants that were valid targets, even if every success roll failed, so
                    // the cast is refunded only when nothing in range could grow.
                    n++;
                }
                if (n == 0) {
                    say(p, "msg.skilltree.nothing_grows", ChatFormatting.RED);
                    return false;
                }
                snd(level, p.position(), SoundEvents.BONE_MEAL_USE, 1.0F);
            }
            case MAGNET -> {
                // The radius is 12 blocks times pow, with pow capped at 2.0, so at most 24 blocks.
                double r = 12 * Math.min(2.0, pow);
                int n = 0;
                for (Entity e : level.getEntities((Entity) null,
                        p.getBoundingBox().inflate(r),
                        e -> e instanceof ItemEntity || e instanceof ExperienceOrb)) {
                    e.teleportTo(p.getX(), p.getY() + 0.3, p.getZ());
                    // Clearing the pickup delay lets items teleported onto the player be collected
                    // on the next tick.
                    if (e instanceof ItemEntity it) it.setNoPickUpDelay();
                    n++;
                }
                fx(level, ParticleTypes.REVERSE_PORTAL, mid, 20 + n, 1.0);
                snd(level, p.position(), SoundEvents.ITEM_PICKUP, 0.6F);
            }
            case ILLUMINATE -> {
                // Every living entity within 32 blocks glows, allies included.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(32),
                        e -> e != p))
                    e.addEffect(new MobEffectInstance(MobEffects.GLOWING, (int) (300 * pow), 0));
                MobEffectInstance had = p.getEffect(MobEffects.NIGHT_VISION);
                // Night vision is left alone if the player already has an infinite one, so it is
                // not replaced with a timed one. The extra 200 ticks keep it going past the
                // vanilla flicker at low duration.
                if (had == null || !had.isInfiniteDuration()) {
                    p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, (int) (1200 * pow) + 200, 0));
                    // Sets a boolean flag under that key in the player's persistent data, only
                    // when this cast applied the night vision itself.
                    p.getPersistentData().putBoolean("FSTnvT", true);
                }
                fx(level, ParticleTypes.END_ROD, mid, 30, 2.0);
                snd(level, p.position(), SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2F);
            }
            case RECALL -> { return recall(p); }
            default -> { return false; }
        }
        return true;
    }

    private static boolean fell(ServerPlayer p, ServerLevel level, int max, TagKey<Block> tag, String err) {
        HitResult hit = p.pick(6, 1.0F, false);
        // Reaches 6 blocks and requires a block hit. Entity hits and misses both show the given
        // error and refund the cast.
        if (!(hit instanceof BlockHitResult bh) || hit.getType() != HitResult.Type.BLOCK) {
            say(p, err, ChatFormatting.RED);
            return false;
        }
        BlockPos start = bh.getBlockPos();
        BlockState first = level.getBlockState(start);
        boolean ok = tag != null ? first.is(tag) : first.is(Tags.Blocks.ORES);
        if (!ok) {
            say(p, err, ChatFormatting.RED);
            return false;
        }
        // Only vein mining checks the tool, so mining ore with bare hands refunds the cast instead
        // of destroying the ore without drops.
        if (tag == null && !p.hasCorrectToolForDrops(first)) {
            say(p, "msg.skilltree.need_tool", ChatFormatting.RED);
            return false;
        }
        // Breadth-first flood fill over matching blocks within a 20-block radius, up to max blocks.
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> found = new ArrayList<>();
        queue.add(start);
        seen.add(start);
        // The loop stops once max blocks are collected. Queued neighbours beyond that are left
        // standing, and the start block is always included.
        while (!queue.isEmpty() && found.size() < max) {
            BlockPos c = queue.poll();
            found.add(c);
            // All 26 neighbours, diagonals included, are checked, so diagonal branches and veins
            // are followed.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos n = c.offset(dx, dy, dz);
                        // A squared limit of 400 keeps the fill within 20 blocks of the start,
                        // even when the block cap is large.
                        if (seen.contains(n) || n.distSqr(start) > 400) continue;
                        BlockState s = level.getBlockState(n);
                        // A tag matches any block in it, while ore mode compares the exact Block,
                        // so for example coal never spreads into iron.
                        boolean same = tag != null ? s.is(tag) : s.getBlock() == first.getBlock();
                        if (same) {
                            seen.add(n);
                            queue.add(n);
                        }
                    }
        }
        // Blocks are destroyed only after the search ends, so removing them cannot change what the
        // fill sees. The true flag drops their items, credited to the player.
        for (BlockPos bp : found) level.destroyBlock(bp, true, p);
        snd(level, Vec3.atCenterOf(start), tag != null ? SoundEvents.WOOD_BREAK : SoundEvents.STONE_BREAK, 0.8F);
        return true;
    }

    private static boolean recall(ServerPlayer p) {
        // The respawn level can be null, for example if the dimension no longer exists. That case
        // and the case of no respawn position both fall through to the world spawn.
        ServerLevel dest = p.server.getLevel(p.getRespawnDimension());
        BlockPos bed = p.getRespawnPosition();
        Vec3 to = null;
        if (dest != null && bed != null) {
            BlockState st = dest.getBlockState(bed);
            // A bed gives a free stand-up spot next to it and may still find none. A forced
            // respawn or an anchor instead uses the centre of the block above, without checking
            // space or charges.
            if (st.getBlock() instanceof BedBlock) {
                to = BedBlock.findStandUpPosition(EntityType.PLAYER, dest, bed,
                        st.getValue(BedBlock.FACING), p.getRespawnAngle()).orElse(null);
            } else if (p.isRespawnForced() || st.getBlock() instanceof RespawnAnchorBlock) {
                to = Vec3.atBottomCenterOf(bed.above());
            }
        }
        if (to == null) {
            // No usable respawn point: fall back to the surface above the world spawn.
            dest = p.server.overworld();
            BlockPos sp = dest.getSharedSpawnPos();
            // Uses the top motion-blocking block, ignoring leaves, so the player lands on the
            // surface at the block centre.
            int y = dest.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sp.getX(), sp.getZ());
            to = new Vec3(sp.getX() + 0.5, y, sp.getZ() + 0.5);
        }
        ServerLevel from = p.serverLevel();
        // Departure particles go to the level the player is leaving, and arrival effects to the
        // destination level, because the two can differ.
        fx(from, ParticleTypes.PORTAL, p.position().add(0, 1, 0), 60, 0.6);
        p.teleportTo(dest, to.x, to.y, to.z, p.getYRot(), p.getXRot());
        p.fallDistance = 0;
        fx(dest, ParticleTypes.REVERSE_PORTAL, to.add(0, 1, 0), 60, 0.6);
        dest.playSound(null, to.x, to.y, to.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.8F);
        return true;
    }

    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private Abilities() {}
}
