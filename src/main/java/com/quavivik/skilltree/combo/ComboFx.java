/*
 * Runs weapon combo effects on the Minecraft server for arrows, bows, tridents and fishing rods,
 * plus combo tooltips, combo mastery and the messages shown when a weapon awakens. Shot hooks
 * (arrowShot, bowShot) write combo ids and awakened flags into an arrow's persistent data. The
 * impact, hurt and death hooks read those keys back, or read the held stack through Combo, and
 * start the effects. Effects that play out over time go into the static RUNS list through later
 * and every, and tick advances them once per call for the matching level. Nothing scheduled
 * happens unless tick is called for every level. State shared between hooks lives in
 * persistent-data keys that start with FST, such as the statue, plague and freeze markers.
 */
package com.quavivik.skilltree.combo;

import com.quavivik.skilltree.PerkEvents;
import com.quavivik.skilltree.archery.ArcheryEvents;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.fishing.RodParts;
import com.quavivik.skilltree.fishing.TridentParts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Weapon combo effects for arrows, bows, tridents and fishing rods.
 */
public final class ComboFx {

    /**
     * Holder of static methods only, so it is never instantiated.
     */
    private ComboFx() {}

    // ===== scheduler =====
    interface Task { boolean tick(ServerLevel l, int age); }
    /**
     * One scheduled task, bound to the level it was made for. age counts how many times tick has
     * called it so far, starting at 0.
     */
    private static final class Run { final ServerLevel level; final Task task; int age;
        Run(ServerLevel l, Task t) { level = l; task = t; } }
    /**
     * One list for all levels. tick skips entries of other levels, and later, every and tick are
     * the only places that change it.
     */
    private static final List<Run> RUNS = new ArrayList<>();

    /**
     * Runs r once, on the first tick call whose age has reached delay. With delay 3, ages 0, 1 and
     * 2 return false and r runs at age 3, on the fourth call for that level. A delay of 0 or less
     * runs on the first call.
     */
    static void later(ServerLevel l, int delay, Runnable r) {
        RUNS.add(new Run(l, (lv, age) -> { if (age < delay) return false; r.run(); return true; }));
    }
    /**
     * The task runs on every tick call for its level until it returns true. It gets its own age,
     * so it can pace itself with checks such as age % 20.
     */
    static void every(ServerLevel l, Task t) { RUNS.add(new Run(l, t)); }

    /**
     * A mob loaded back from disk is a new object, while the timers above still hold the old one:
     * its Chronos freeze ends at once, and its statue is set again, to shatter when that time is up.
     */
    public static void loaded(ServerLevel level, Entity e) {
        // Only living entities carry the statue and freeze markers that statue and arrowHurt
        // write.
        if (!(e instanceof LivingEntity m)) return;
        CompoundTag d = m.getPersistentData();
        // The Chronos timer from arrowHurt closes over the old object, so on this copy it would
        // never restore the AI. The AI is turned back on here instead, which ends the freeze
        // early.
        if (m instanceof Mob mob && d.getBoolean("FSTFrozenTime")) { mob.setNoAi(false); d.remove("FSTFrozenTime"); }
        if (d.getBoolean("FSTStatue")) {
            // The flag is removed first because statue returns at once when FSTStatue is already
            // set. The new statue schedules its own shatter, so its full 600 or 1200 ticks count
            // again from the reload.
            d.remove("FSTStatue");
            // Set on the next tick, as a mob joining with its chunk must not spawn entities yet.
            later(level, 0, () -> statue(level, m, null, d.getBoolean("FSTStatueAwake")));
        }
    }

    /**
     * Advances every run for this level by one step. It must be called once per server tick for
     * each level, or no later or every work ever happens.
     */
    public static void tick(ServerLevel level) {
        if (RUNS.isEmpty()) return;
        // Iterates over a copy because a task may call later or every and add to RUNS while the
        // loop runs. Runs added that way are not in the copy, so they first run on the next call.
        Iterator<Run> it = new ArrayList<>(RUNS).iterator();
        while (it.hasNext()) {
            Run r = it.next();
            // Runs of other levels are skipped and their age stays as it is, so a delay counts
            // only ticks of its own level.
            if (r.level != level) continue;
            boolean done;
            // The task receives the current age and then age goes up, so the first call sees 0. A
            // task that throws is treated as done and dropped without a trace.
            try { done = r.task.tick(level, r.age++); } catch (Throwable t) { done = true; }
            // Run does not override equals, so this removes exactly this entry by identity.
            if (done) RUNS.remove(r);
        }
    }

    // ===== helpers =====
    private static List<LivingEntity> mobs(Level level, Vec3 at, double r, Entity except) {
        // Queries a box of side 2r and then keeps only entities within true distance r, which
        // turns the box into a sphere. With r 5, an entity 4 blocks east and 4 north is in the box
        // but sits 5.66 away, so it is left out. Players, dead entities and except are never
        // returned.
        return level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(r),
                e -> e.isAlive() && e != except && !(e instanceof Player)
                        && e.position().distanceTo(at) <= r);
    }

    /** Bosses and very strong mobs. */
    private static boolean boss(LivingEntity e) {
        // Any of the three named types counts, as does any mob whose max health is above 150. A
        // mob with exactly 150 max health is not a boss. Most effects below skip bosses.
        return e.getType() == EntityType.WITHER || e.getType() == EntityType.ENDER_DRAGON
                || e.getType() == EntityType.WARDEN || e.getMaxHealth() > 150f;
    }

    private static void burst(ServerLevel l, net.minecraft.core.particles.ParticleOptions p,
            Vec3 at, int n, double spread) {
        // Sends n particles spread by the same amount on all three axes, at a speed of 0.05.
        l.sendParticles(p, at.x, at.y, at.z, n, spread, spread, spread, 0.05);
    }

    private static void ring(ServerLevel l, net.minecraft.core.particles.ParticleOptions p,
            Vec3 at, double r, int n) {
        // Places n particles evenly around a horizontal circle, one step being 2π/n. With n 4 they
        // sit at 0°, 90°, 180° and 270°, each 0.2 above at.
        for (int i = 0; i < n; i++) {
            double a = i * Math.PI * 2 / n;
            l.sendParticles(p, at.x + Math.cos(a) * r, at.y + 0.2, at.z + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * With visual true the bolt only shows and sounds, and does no damage or fire. The cause is
     * set only for a ServerPlayer, so the strike is credited to that player.
     */
    private static void bolt(ServerLevel l, Vec3 at, Entity cause, boolean visual) {
        net.minecraft.world.entity.LightningBolt b =
                EntityType.LIGHTNING_BOLT.create(l);
        // create can return null; in that case no bolt is spawned at all.
        if (b == null) return;
        b.moveTo(at.x, at.y, at.z);
        b.setVisualOnly(visual);
        if (cause instanceof ServerPlayer sp) b.setCause(sp);
        l.addFreshEntity(b);
    }

    /** Pull nearby normal mobs into a point over time (Poseidon). */
    private static void vortex(ServerLevel level, Vec3 at, double r, int ticks, float dps,
            Entity owner, net.minecraft.core.particles.ParticleOptions ring) {
        // Ends when age reaches ticks, so the task runs ticks + 1 times; ticks 70 gives 71 calls.
        // The mob list is queried again on each call, so mobs entering the radius later are caught
        // too.
        every(level, (l, age) -> {
            for (LivingEntity e : mobs(l, at, r, owner)) {
                if (boss(e)) continue;
                Vec3 to = at.subtract(e.position());
                // The distance is floored at 0.5. The pull is then min(0.45, 1.6 / d): a mob 8
                // away gets 0.2 a tick, and a mob 2 away gets the 0.45 cap, since 1.6 / 2 is 0.8.
                double d = Math.max(0.5, to.length());
                // The mob's old velocity is cut to 60% before the pull is added. This keeps its
                // own motion from fighting the vortex, and the speed stays bounded from tick to
                // tick.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.6).add(to.normalize().scale(Math.min(0.45, 1.6 / d))));
                // Marks the mob so the server sends the changed velocity to clients.
                e.hurtMarked = true;
                // Damage falls at ages 0, 10, 20 and so on, twice a second. A dps of 2 thus deals
                // 4 a second. A dps of 0 or less never hurts anything.
                if (age % 10 == 0 && dps > 0) e.hurt(l.damageSources().indirectMagic(owner, owner), dps);
            }
            // The ambient sound plays once a second, with the first at age 0.
            if (age % 20 == 0) {
                l.playSound(null, at.x, at.y, at.z, SoundEvents.PORTAL_AMBIENT,
                        SoundSource.PLAYERS, 0.6f, 0.6f);
            }
            return age >= ticks;
        });
    }

    /** Chain bolts that hop to the N nearest mobs. */
    private static void chain(ServerLevel level, Vec3 from, int n, Entity owner) {
        // Takes every mob within 10 blocks and sorts them nearest first, then strikes up to n of
        // them, 4 ticks apart. With n 3 and five mobs in range, the three nearest are hit at
        // delays 0, 4 and 8.
        List<LivingEntity> list = mobs(level, from, 10, owner);
        list.sort(Comparator.comparingDouble(e -> e.position().distanceTo(from)));
        for (int i = 0; i < Math.min(n, list.size()); i++) {
            LivingEntity t = list.get(i);
            int delay = i * 4;
            // Alive state and position are read when the bolt fires, not when it was scheduled. A
            // mob that moved is still struck where it stands, and one that died in between is
            // skipped.
            later(level, delay, () -> { if (t.isAlive()) bolt(level, t.position(), owner, false); });
        }
        // With no mob in range, one bolt strikes the impact point itself.
        if (list.isEmpty()) bolt(level, from, owner, false);
    }

    // ===================================================================
    // ARROW COMBOS (shot + impact)
    // ===================================================================

    static final String ARROW_COMBO = "FSTCombo";
    /**
     * Keys on an arrow's persistent data: the arrow's own combo id, the id of the bow that fired
     * it, and whether the bow was awakened for the arrow combo.
     */
    static final String BOW_COMBO = "FSTBowCombo";
    static final String AWAKE = "FSTAwake";

    /**
     * Stores the combo that the arrow's parts form. The arrow combo counts as awakened only when a
     * non-empty, awakened bow fired it, so the same arrow hits harder from an awakened bow.
     */
    public static void arrowShot(AbstractArrow a, ArrowParts.Look l, ItemStack bow) {
        Combo c = Combo.of(l);
        if (c == null) return;
        a.getPersistentData().putString(ARROW_COMBO, c.id());
        if (!bow.isEmpty() && Combo.awakened(bow)) a.getPersistentData().putBoolean(AWAKE, true);
    }

    /**
     * getString gives an empty string for a missing key, so an arrow with no combo returns null.
     * valueOf needs the constant's name, so the id is upper-cased with Locale.ROOT to keep the
     * result the same in any server locale. An id that names no constant also returns null.
     */
    static Combo arrowCombo(AbstractArrow a) {
        String id = a.getPersistentData().getString(ARROW_COMBO);
        if (id.isEmpty()) return null;
        try { return Combo.valueOf(id.toUpperCase(java.util.Locale.ROOT)); }
        catch (IllegalArgumentException e) { return null; }
    }

    public static void arrowImpact(AbstractArrow a, HitResult hit) {
        // Effects run only on the server; on the client nothing happens.
        if (!(a.level() instanceof ServerLevel level)) return;
        Combo c = arrowCombo(a);
        net.minecraft.nbt.CompoundTag d = a.getPersistentData();
        Entity owner = a.getOwner();

        // Shrapnel triggers on ANY impact (block or entity) and spawns child shards.
        if (bowCombo(a) == Combo.SHRAPNEL && !d.getBoolean("FSTShrapnel")
                && owner instanceof LivingEntity lo) {
            d.putBoolean("FSTShrapnel", true);
            boolean baw = d.getBoolean("FSTBowAwake");
            // 8 shards, or 16 from an awakened bow, spread evenly around a horizontal circle. With
            // 8, ang steps by 45°. Each direction gets a random lift of 0.15 to 0.35 and is then
            // scaled by 1.3.
            int n = baw ? 16 : 8;
            for (int i = 0; i < n; i++) {
                double ang = i * Math.PI * 2 / n;
                Vec3 v = new Vec3(Math.cos(ang), 0.15 + level.random.nextDouble() * 0.2, Math.sin(ang)).scale(1.3);
                AbstractArrow s = ArcheryEvents.cloneShot(a, lo, new ItemStack(Items.ARROW), v);
                // cloneShot can return null; the shard is then simply missing, and the loop goes
                // on.
                if (s != null) {
                    s.setBaseDamage(a.getBaseDamage() * 0.5);
                    // Each shard carries FSTShrapnel, so its own impact cannot split again. Its
                    // ARROW_COMBO key is removed, so arrowImpact finds no arrow combo on it. Each
                    // shard does half the parent's base damage.
                    s.getPersistentData().putBoolean("FSTShrapnel", true);
                    s.getPersistentData().remove(ARROW_COMBO);
                }
            }
            level.playSound(null, a.getX(), a.getY(), a.getZ(), SoundEvents.GENERIC_EXPLODE,
                    SoundSource.PLAYERS, 0.6f, 1.8f);
            Fx3D.shards(level, hit.getLocation(), Items.IRON_NUGGET, 8, 0.3f, 1.6);
        }

        // Each case sets FSTComboDone before its effect, so a second impact call for the same
        // arrow starts nothing more. Arrows with no arrow combo stop here, after shrapnel has had
        // its turn.
        if (c == null || d.getBoolean("FSTComboDone")) return;
        boolean aw = d.getBoolean(AWAKE);
        Vec3 at = hit.getLocation();

        switch (c) {
            case SINGULARITY -> { d.putBoolean("FSTComboDone", true); blackHole(level, at, owner, aw); }
            // Chains lightning onto the 3 nearest mobs, or the 6 nearest when awakened.
            case TEMPEST -> { d.putBoolean("FSTComboDone", true); chain(level, at, aw ? 6 : 3, owner); }
            case METEOR -> {
                d.putBoolean("FSTComboDone", true);
                // 3 meteors, or 6 when awakened, each aimed at a random point within a square of
                // ±4 (or ±6) around the hit. They land 6 ticks apart after a lead of 16 ticks: at
                // 16, 22 and 28 when not awakened.
                int n = aw ? 6 : 3;
                for (int i = 0; i < n; i++) {
                    double r = aw ? 6 : 4;
                    Vec3 p = at.add((level.random.nextDouble() - 0.5) * 2 * r, 0,
                            (level.random.nextDouble() - 0.5) * 2 * r);
                    int delay = 16 + i * 6;
                    meteor(level, p, delay, aw ? 1.4f : 1.0f, () -> {
                        // ExplosionInteraction.NONE hurts and pushes entities but breaks no
                        // blocks.
                        level.explode(owner, p.x, p.y, p.z, aw ? 2.4f : 1.6f,
                                Level.ExplosionInteraction.NONE);
                        Fx3D.shards(level, p, Blocks.MAGMA_BLOCK, aw ? 10 : 6, 0.45f, 2.5);
                        Fx3D.shards(level, p, Blocks.BLACKSTONE, aw ? 8 : 4, 0.35f, 2.0);
                        Fx3D.wave(level, p.add(0, 0.1, 0), Blocks.ORANGE_STAINED_GLASS, aw ? 6f : 4f, 8, 0.2f);
                        Fx3D.sparks(level, net.minecraft.core.particles.ParticleTypes.LAVA, p, 12, 0.6, 0.1);
                    });
                }
            }
            case NUKE -> { d.putBoolean("FSTComboDone", true); nuke(level, at, owner, aw); }
            case PLAGUE -> { d.putBoolean("FSTComboDone", true); plagueCloud(level, at, owner, aw); }
            case ICE_AGE -> {
                d.putBoolean("FSTComboDone", true);
                double r = aw ? 8 : 5;
                for (LivingEntity e : mobs(level, at, r, owner)) {
                    e.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, aw ? 100 : 60, 6));
                    e.setTicksFrozen(Math.max(e.getTicksFrozen(), 400));
                    if (aw) e.hurt(level.damageSources().freeze(), 4f);
                }
                // Freeze still water source blocks that have air above them.
                BlockPos c0 = BlockPos.containing(at);
                // The radius is truncated to whole blocks for the box, which spans 2 blocks down
                // and 1 up. The distSqr test then trims it to a sphere: with r 5, the box is 11 by
                // 4 by 11 blocks and keeps those within 5 blocks of the centre.
                int ri = (int) r;
                for (BlockPos bp : BlockPos.betweenClosed(c0.offset(-ri, -2, -ri), c0.offset(ri, 1, ri))) {
                    if (bp.distSqr(c0) <= r * r && level.getBlockState(bp).is(Blocks.WATER)
                            && level.getFluidState(bp).isSource()
                            && level.getBlockState(bp.above()).isAir()) {
                        // Only still water sources with air above turn into frosted ice. The
                        // scheduled tick comes 60 to 119 ticks later, which starts the block's
                        // normal melt back toward water.
                        level.setBlockAndUpdate(bp, Blocks.FROSTED_ICE.defaultBlockState());
                        level.scheduleTick(bp, Blocks.FROSTED_ICE, 60 + level.random.nextInt(60));
                    }
                }
                // Ice spikes that GROW up from the ground.
                iceSpikes(level, at, r, aw ? 18 : 10);
                // Encase normal mobs in ice (boss guard).
                for (LivingEntity e : mobs(level, at, r, owner)) {
                    encase(level, e, aw ? 100 : 60, Blocks.ICE);
                }
                level.playSound(null, at.x, at.y, at.z, SoundEvents.GLASS_BREAK,
                        SoundSource.PLAYERS, 1.0f, 0.6f);
            }
            default -> {}
        }
    }

    /**
     * Yaw first, then tilt, both in radians. A fresh quaternion is returned on each call, so
     * callers can change it without side effects.
     */
    private static Quaternionf spinQ(double a, double tilt) {
        return new Quaternionf().rotateY((float) a).rotateX((float) tilt);
    }

    // ===== Ice helpers =====

    /** Ice spikes that grow out of the ground over time. */
    static void iceSpikes(ServerLevel level, Vec3 at, double r, int count) {
        for (int i = 0; i < count; i++) {
            double a = level.random.nextDouble() * Math.PI * 2;
            double d = 1 + level.random.nextDouble() * (r - 1);
            Vec3 p = at.add(Math.cos(a) * d, 0, Math.sin(a) * d);
            BlockPos bp = BlockPos.containing(p);
            // Steps down through up to 4 air blocks to find the ground, and the spike stands one
            // block above the block found. If all 4 steps are air, the spike stands at that height
            // anyway.
            for (int k = 0; k < 4 && level.getBlockState(bp).isAir(); k++) bp = bp.below();
            Vec3 base = new Vec3(p.x, bp.getY() + 1, p.z);
            // Height is 1.2 to 3.6 and width 0.35 to 0.65, and the spike leans by up to ±0.3
            // radians. Spikes 0, 3, 6 and so on are blue ice; the rest are packed ice.
            float h = 1.2f + level.random.nextFloat() * 2.4f;
            float w = 0.35f + level.random.nextFloat() * 0.3f;
            Quaternionf tilt = new Quaternionf().rotateY((float) a).rotateZ((level.random.nextFloat() - 0.5f) * 0.6f);
            Block mat = (i % 3 == 0) ? Blocks.BLUE_ICE : Blocks.PACKED_ICE;
            Fx3D.Shape s = Fx3D.block(level, base, mat, 0f);
            if (s == null) continue;
            // The spike starts flat at height 0.01, so it can rise from the ground on the later
            // call.
            s.to(0, 0, 0, w, 0.01f, w, tilt, 0);
            // Grow up
            int delay = i % 5;
            later(level, 1 + delay, () -> s.to(0, h / 2, 0, w, h, w, tilt, 4));
            // Melt
            later(level, 90, () -> s.to(0, 0, 0, w, 0.01f, w, tilt, 15));
            Fx3D.kill(level, s, 106);
        }
        // Ice-frost ring
        Fx3D.wave(level, at.add(0, 0.15, 0), Blocks.LIGHT_BLUE_STAINED_GLASS, (float) r, 10, 0.12f);
        Fx3D.sparks(level, net.minecraft.core.particles.ParticleTypes.SNOWFLAKE,
                at.add(0, 1, 0), 40, r * 0.4, 0.05);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.2f, 0.5f);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.POWDER_SNOW_PLACE, SoundSource.PLAYERS, 1.5f, 0.6f);
    }

    /** Encase a normal mob in a thick block shell that melts after ticks. */
    static void encase(ServerLevel level, LivingEntity m, int ticks, Block b) {
        if (boss(m)) return;
        float w = m.getBbWidth() + 0.3f;
        float h = m.getBbHeight() + 0.2f;
        Fx3D.Shape s = Fx3D.block(level, m.position(), b, 0f);
        if (s == null) return;
        s.to(0, h / 2, 0, w, 0.01f, w, s.rot, 0);
        later(level, 1, () -> s.to(0, h / 2, 0, w, h, w, s.rot, 5));
        every(level, (l, age) -> {
            if (!m.isAlive() || age >= ticks) {
                s.kill();
                // Shards and the breaking sound use the mob's current position, so they follow a
                // mob that moved while encased.
                Fx3D.shards(l, m.position().add(0, h / 2, 0), b, 6, 0.3f, 1.2);
                l.playSound(null, m.getX(), m.getY(), m.getZ(), SoundEvents.GLASS_BREAK,
                        SoundSource.PLAYERS, 0.8f, 1.2f);
                return true;
            }
            return false;
        });
    }

    // ===== Meteor: rock shell with a glowing NUCLEUS + TRAIL =====
    static void meteor(ServerLevel level, Vec3 p, int delay, float size, Runnable impact) {
        // The meteor starts at a random offset of up to ±8 on x and z and 26 blocks up, relative
        // to p. The glide and the trail task both use this offset, so the rock and the trail
        // follow one line.
        float sx = (float) ((level.random.nextDouble() - 0.5) * 16), sz = (float) ((level.random.nextDouble() - 0.5) * 16);
        float sy = 26f;
        List<Fx3D.Shape> rock = Fx3D.sphere(level, p, new Block[]{
                Blocks.MAGMA_BLOCK, Blocks.BLACKSTONE, Blocks.MAGMA_BLOCK, Blocks.BASALT}, 6);
        // NUCLEUS, the hot glowing core
        List<Fx3D.Shape> core = Fx3D.sphere(level, p, new Block[]{
                Blocks.SHROOMLIGHT, Blocks.ORANGE_STAINED_GLASS}, 4);
        // Only the core spheres glow, with the colour given as 0xRRGGBB.
        for (Fx3D.Shape s : core) s.glow(0xFF8A1A);
        Fx3D.sphereTo(rock, sx, sy, sz, size, 0, 0);
        Fx3D.sphereTo(core, sx, sy, sz, size * 1.25f, 0, 0);
        // The glide to the landing point starts one tick after the starting pose set above and
        // gets delay − 1. It then finishes about when the task below reaches age delay and fires
        // the impact.
        later(level, 1, () -> {
            Fx3D.sphereTo(rock, 0, size * 0.5f, 0, size, 9f, delay - 1);
            Fx3D.sphereTo(core, 0, size * 0.5f, 0, size * 1.25f, -9f, delay - 1);
        });
        level.playSound(null, p.x, p.y + 10, p.z, SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 2f, 0.5f);
        every(level, (l, age) -> {
            // f falls linearly from 1 to 0 over delay ticks, and now is where the meteor should be
            // on this tick. With delay 16 at age 8, f is 0.5: the trail sits 13 blocks above p,
            // plus half the size, and halfway along the side offset.
            double f = 1.0 - (double) age / delay;
            Vec3 now = p.add(sx * f, sy * f + size * 0.5, sz * f);
            // The trail is drawn on every second tick, and its colour alternates every 4.
            if (age % 2 == 0) {
                Fx3D.trail(l, now, (age % 4 == 0) ? Blocks.ORANGE_STAINED_GLASS : Blocks.YELLOW_STAINED_GLASS, size * 0.9f, 10);
                l.sendParticles(net.minecraft.core.particles.ParticleTypes.LARGE_SMOKE, now.x, now.y, now.z, 2, 0.3, 0.3, 0.3, 0.0);
                l.sendParticles(net.minecraft.core.particles.ParticleTypes.FLAME, now.x, now.y, now.z, 3, 0.3, 0.3, 0.3, 0.02);
            }
            // At age delay the rock and core shapes are killed, and impact runs once before the
            // task ends.
            if (age >= delay) {
                for (Fx3D.Shape s : rock) s.kill();
                for (Fx3D.Shape s : core) s.kill();
                impact.run();
                return true;
            }
            return false;
        });
    }

    // ===== SINGULARITY, black hole with ACCRETION DISK + gravity =====
    static void blackHole(ServerLevel level, Vec3 origin, Entity owner, boolean aw) {
        // Float ~1.5 blocks above the impact — "in the air".
        Vec3 at = origin.add(0, 1.5, 0);
        // Pull radius is 12, or 18 when awakened, over a life of 100 or 160 ticks. core sets the
        // scale of all the visual rings and spheres.
        double r = aw ? 18 : 12;
        int ticks = aw ? 160 : 100;
        float core = aw ? 1.6f : 1.15f;
        level.playSound(null, at.x, at.y, at.z, SoundEvents.END_PORTAL_SPAWN,
                SoundSource.PLAYERS, 1.0f, 0.5f);
        // Awakened: the singularity actually EATS blocks into the void.
        boolean grief = aw && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);

        // ---- FULL GEOMETRY: event horizon + photon sphere + accretion disk + debris ----
        List<Fx3D.Shape> ball = Fx3D.sphere(level, at, new Block[]{Blocks.BLACK_CONCRETE}, 7);
        List<Fx3D.Shape> horizon = Fx3D.sphere(level, at, new Block[]{
                Blocks.PURPLE_STAINED_GLASS, Blocks.MAGENTA_STAINED_GLASS}, 6);
        List<Fx3D.Shape> photon = Fx3D.ring(level, at, Blocks.WHITE_STAINED_GLASS, 28);
        for (Fx3D.Shape s : photon) s.glow(0xFFE9C2);
        List<Fx3D.Shape> diskIn = Fx3D.ring(level, at, Blocks.ORANGE_STAINED_GLASS, 34);
        List<Fx3D.Shape> diskOut = Fx3D.ring(level, at, Blocks.MAGENTA_STAINED_GLASS, 44);
        // all collects every shape, debris included, so the end of the effect can kill them in one
        // loop.
        List<Fx3D.Shape> all = new ArrayList<>();
        all.addAll(ball); all.addAll(horizon); all.addAll(photon); all.addAll(diskIn); all.addAll(diskOut);
        // Collapse in
        Fx3D.sphereTo(ball, 0, 0, 0, 0.05f, 0, 0);
        Fx3D.sphereTo(horizon, 0, 0, 0, 0.05f, 0, 0);
        Fx3D.ringTo(photon, 0.1f, 0.1f, 0.05f, 0, 0, 0.35f, 0);
        Fx3D.ringTo(diskIn, 0.1f, 0.1f, 0.05f, 0, 0, 0.35f, 0);
        Fx3D.ringTo(diskOut, 0.1f, 0.1f, 0.05f, 0, 0, 0.35f, 0);

        // ---- swirling DEBRIS: item shards caught in the flow ----
        List<Fx3D.Shape> debris = new ArrayList<>();
        Item[] bits = {Items.AMETHYST_SHARD, Items.ENDER_PEARL, Items.MAGMA_CREAM,
                Items.BLAZE_POWDER, Items.ENDER_EYE, Items.GLOWSTONE_DUST};
        // 16 debris items, or 24 when awakened, cycling through the six kinds with i % 6.
        int dn = aw ? 24 : 16;
        for (int i = 0; i < dn; i++) {
            Fx3D.Shape cshape = Fx3D.item(level, at, bits[i % bits.length], 0.45f);
            if (cshape != null) debris.add(cshape.billboard());
        }
        all.addAll(debris);

        every(level, (l, age) -> {
            // Pull entities toward the core + the swirl (tangential) that grows stronger inward.
            double grow = Math.min(1.0, age / 20.0);
            // Takes living entities and dropped items in a cube around the core, never players or
            // the owner. Bosses and dead entities are skipped next, and dist > r trims the cube to
            // a sphere.
            for (Entity e : l.getEntities((Entity) null, new AABB(at, at).inflate(r),
                    x -> x != owner && (x instanceof LivingEntity || x instanceof net.minecraft.world.entity.item.ItemEntity)
                            && !(x instanceof Player))) {
                if (e instanceof LivingEntity le && (boss(le) || !le.isAlive())) continue;
                Vec3 to = at.subtract(e.position());
                double dist = to.length();
                if (dist > r) continue;
                // A fixed 0.15 push at right angles to the pull in the horizontal plane. Added to
                // the pull, it turns straight motion toward the core into an orbit that spirals
                // in.
                Vec3 swirl = new Vec3(-to.z, 0, to.x).normalize().scale(0.15); // tangential
                // Old velocity is halved each tick, and the inward pull is grow × min(0.9, 3 /
                // max(1, dist)). At full strength a mob 6 away gets 0.5, while one 2 away gets the
                // 0.9 cap, since 3 / 2 is 1.5.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.5)
                        .add(to.normalize().scale(grow * Math.min(0.9, 3.0 / Math.max(1.0, dist))))
                        .add(swirl));
                e.hurtMarked = true;
                // Fall distance is reset every tick while held, so the lift does not turn into
                // fall damage.
                e.fallDistance = 0;
                // Within 2 blocks of the core, living targets take 5 damage every 5 ticks, or 8
                // when awakened. Items closer than 1.2 blocks are discarded.
                if (dist < 2.0 && e instanceof LivingEntity le2 && age % 5 == 0) {
                    le2.hurt(l.damageSources().indirectMagic(owner, owner), aw ? 8f : 5f);
                }
                // items spiral into the void and vanish at the core
                if (dist < 1.2 && e instanceof net.minecraft.world.entity.item.ItemEntity) e.discard();
            }

            // Visuals update every second tick until 8 ticks before the end, when the collapse
            // below takes over. g grows the shapes over 16 ticks (at age 8 they are at half size),
            // and pulse makes the horizon swell by ±5%.
            if (age % 2 == 0 && age < ticks - 8) {
                float g = (float) Math.min(1.0, age / 16.0);
                float pulse = 1f + 0.05f * (float) Math.sin(age * 0.45);
                float spin = age * 0.12f;
                Fx3D.sphereTo(ball, 0, 0, 0, core * g, spin, 2);
                Fx3D.sphereTo(horizon, 0, 0, 0, core * 1.35f * g * pulse, -spin * 0.6f, 2);
                // photon ring stays tight + bright; disk spins faster outward (fake gravity)
                Fx3D.ringTo(photon, core * 1.7f * g, 0.12f, 0.05f, 0, spin * 2.2f, 0.35f, 2);
                Fx3D.ringTo(diskIn, core * 2.6f * g, 0.9f * g, 0.06f, 0, spin * 1.6f, 0.35f, 2);
                Fx3D.ringTo(diskOut, core * 4.0f * g, 1.4f * g, 0.05f, 0, spin, 0.35f, 2);
                // debris orbits + spirals toward the core
                for (int j = 0; j < debris.size(); j++) {
                    // Each debris piece has a phase life that runs from 0 to 1 about every 67
                    // ticks, offset by j * 7 so the pieces are out of step. Its radius shrinks
                    // from r * 0.45 + core * 1.4 down to core * 1.4, then jumps back out. For r 12
                    // and core 1.15 that is about 7.0 shrinking to 1.6.
                    double life = ((age * 0.6 + j * 7) % 40) / 40.0;
                    double a = j * 1.7 + age * (0.15 + 0.25 * life);
                    double rr = (1.0 - life) * (r * 0.45) + core * 1.4;
                    debris.get(j).to((float) (Math.cos(a) * rr), (float) (Math.sin(a * 2) * 0.3 * (1 - life)),
                            (float) (Math.sin(a) * rr), 0.45f, 0.45f, 0.45f, new Quaternionf(), 2);
                }
            }
            if (age % 3 == 0) {
                l.sendParticles(net.minecraft.core.particles.ParticleTypes.REVERSE_PORTAL,
                        at.x, at.y, at.z, 6, core * 3, 0.3, core * 3, 0.02);
                l.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                        at.x, at.y, at.z, 1, core * 2, 0.2, core * 2, 0);
            }
            // Awakened: singularity CONSUMES blocks — they fly in and dissolve at the core.
            if (grief && age % 4 == 0) {
                BlockPos c0 = BlockPos.containing(at);
                for (int k = 0; k < 6; k++) {
                    BlockPos bp = c0.offset(l.random.nextInt(9) - 4, l.random.nextInt(9) - 4, l.random.nextInt(9) - 4);
                    net.minecraft.world.level.block.state.BlockState st = l.getBlockState(bp);
                    float hard = st.getDestroySpeed(l, bp);
                    if (st.isAir() || hard < 0 || hard >= 50f || st.hasBlockEntity()) continue;
                    if (bp.distSqr(c0) > 16.0 || !st.getFluidState().isEmpty()) continue;
                    // A copy of the block's state flies toward the core in two 6-tick legs and is
                    // killed at 13. The block itself is removed without drops, even when no copy
                    // could be made.
                    Fx3D.Shape bs = Fx3D.block(l, Vec3.atCenterOf(bp), st, 1.0f);
                    if (bs != null) {
                        Vec3 to = at.subtract(Vec3.atCenterOf(bp));
                        // spiral into the void
                        bs.to((float) to.x * 0.5f + (float) to.z * 0.3f, (float) to.y * 0.5f,
                                (float) to.z * 0.5f - (float) to.x * 0.3f, 0.7f, 0.7f, 0.7f,
                                new Quaternionf().rotateXYZ(1f, 2f, 0.5f), 6);
                        later(l, 6, () -> bs.to((float) to.x, (float) to.y, (float) to.z,
                                0f, 0f, 0f, new Quaternionf().rotateXYZ(3f, 4f, 2f), 6));
                        Fx3D.kill(l, bs, 13);
                    }
                    l.removeBlock(bp, false);
                }
            }
            if (age % 20 == 0) {
                l.playSound(null, at.x, at.y, at.z, SoundEvents.PORTAL_AMBIENT,
                        SoundSource.PLAYERS, 1.5f, 0.4f);
            }
            // 8 ticks before the end, every shell and all the debris is sent to zero size, with a
            // fast spin.
            if (age == ticks - 8) {
                // Collapse even the debris inward
                Fx3D.sphereTo(ball, 0, 0, 0, 0, 3f, 8);
                Fx3D.sphereTo(horizon, 0, 0, 0, 0, -3f, 8);
                Fx3D.ringTo(photon, 0.05f, 0.05f, 0.02f, 0, 6f, 0.35f, 8);
                Fx3D.ringTo(diskIn, 0.05f, 0.05f, 0.02f, 0, 5f, 0.35f, 8);
                Fx3D.ringTo(diskOut, 0.05f, 0.05f, 0.02f, 0, 4f, 0.35f, 8);
                for (Fx3D.Shape s : debris) s.to(0, 0, 0, 0f, 8);
                l.playSound(null, at.x, at.y, at.z, SoundEvents.BEACON_DEACTIVATE,
                        SoundSource.PLAYERS, 2.0f, 0.5f);
            }
            // At the end all shapes are killed and a block-safe explosion goes off at the core,
            // 2.5 power or 3.5 when awakened.
            if (age >= ticks) {
                for (Fx3D.Shape s : all) s.kill();
                l.explode(owner, at.x, at.y, at.z, aw ? 3.5f : 2.5f, Level.ExplosionInteraction.NONE);
                Fx3D.flash(l, at, Blocks.WHITE_STAINED_GLASS, core * 3, 3, 1);
                Fx3D.wave(l, at, Blocks.PURPLE_STAINED_GLASS, (float) r, 10, 0.15f);
                Fx3D.sparks(l, net.minecraft.core.particles.ParticleTypes.END_ROD, at, 60, 0.2, 0.5);
                return true;
            }
            return false;
        });
    }

    // ===== NUKE, warning ring → TNT nuke head → mushroom cloud → lingering
    // radioactive fallout cloud. =====
    static void nuke(ServerLevel level, Vec3 at, Entity owner, boolean aw) {
        // Timeline for one task: a countdown of 60 ticks (40 awakened); detonation at t 0; stem
        // and cap built at t 8; cap churn and smoke while t is under 140; fade at t 150; end at t
        // 182. r is the damage radius, top the cloud height and capR the cap radius.
        int countdown = aw ? 40 : 60;
        double r = aw ? 20 : 14;
        float top = aw ? 24f : 18f;       // mushroom cloud height
        float capR = aw ? 8f : 6f;        // cloud head radius

        // big, very-visible TNT "nuke" with an arming countdown
        Fx3D.Shape bomb = Fx3D.block(level, at.add(0, 0.6, 0), Blocks.TNT, 0.9f);
        // The bomb may be null, and each later use checks for that.
        if (bomb != null) bomb.glow(0xFF2020);
        // shrinking red warning ring
        List<Fx3D.Shape> warn = Fx3D.ring(level, at.add(0, 0.1, 0), Blocks.RED_STAINED_GLASS, 24);
        for (Fx3D.Shape s : warn) s.glow(0xFF3030);

        // These lists start empty and are filled inside the task at t 0 and t 8. The lambdas
        // capture the lists, not their contents, so later steps see the shapes added after this
        // point.
        List<Fx3D.Shape> all = new ArrayList<>();
        List<Fx3D.Shape> fire = new ArrayList<>(), fireOut = new ArrayList<>();
        List<Fx3D.Shape> cap = new ArrayList<>(), capCore = new ArrayList<>(), skirt = new ArrayList<>();

        every(level, (l, age) -> {
            if (age < countdown) {
                // Warning + countdown telegraph for ~2-3s so players can evacuate
                if (age % 2 == 0) {
                    // k falls from 1 to 0 over the countdown, so the ring shrinks from radius 5.2
                    // to 1.2. At age 30 of 60 it is 3.2.
                    float k = 1f - (float) age / countdown;
                    Fx3D.ringTo(warn, 1.2f + 4f * k, 0.25f, 0.06f, 0, age * 0.1f, 0f, 2);
                }
                // Every 10 ticks a ping plays with pitch rising from 0.5 toward 1.5. The bomb
                // pulses between 1.15 and 0.85 on alternate pings.
                if (age % 10 == 0) {
                    l.playSound(null, at.x, at.y, at.z, SoundEvents.NOTE_BLOCK_PLING.value(),
                            SoundSource.PLAYERS, 2f, 0.5f + (float) age / countdown);
                    if (bomb != null) {
                        float s = (age / 10) % 2 == 0 ? 1.15f : 0.85f;
                        bomb.to(0, 0, 0, s, s, s, new Quaternionf().rotateY(age * 0.15f).rotateX(0.3f), 10);
                    }
                }
                return false;
            }
            int t = age - countdown;
            // Detonation. This branch returns early, so t 0 runs nothing further in this call.
            if (t == 0) {
                // BOOM, the bomb is consumed, warning clears, everything eats it
                if (bomb != null) bomb.kill();
                for (Fx3D.Shape s : warn) s.kill();
                // flash-blind + disorient players near the blast
                for (Player p : l.players()) {
                    // Compares squared distances against 48², so every player within 48 blocks is
                    // blinded, the owner included.
                    if (p.distanceToSqr(at) < 48 * 48) {
                        p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                net.minecraft.world.effect.MobEffects.BLINDNESS, 30, 0));
                        p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                net.minecraft.world.effect.MobEffects.DARKNESS, 60, 0));
                    }
                }
                l.sendParticles(net.minecraft.core.particles.ParticleTypes.FLASH,
                        at.x, at.y + 1, at.z, 3, 0, 0, 0, 0);
                l.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE,
                        SoundSource.PLAYERS, 8f, 0.4f);
                l.playSound(null, at.x, at.y, at.z, SoundEvents.WITHER_SPAWN,
                        SoundSource.PLAYERS, 6f, 0.6f);
                // Heavy damage + launch + ignite every mob in the zone (no terrain grief unless awakened)
                for (LivingEntity e : mobs(l, at, r, owner)) {
                    // k falls linearly from 1 at the centre to 0 at r, and damage is 10 + 50k.
                    // With r 14, a mob 7 away gets k 0.5 and takes 35. The launch is 2.5k outward
                    // and k + 0.3 upward.
                    double k = 1 - e.position().distanceTo(at) / r;
                    e.hurt(l.damageSources().explosion(owner, owner), (float) (10 + 50 * k));
                    Vec3 away = e.position().subtract(at).normalize();
                    e.setDeltaMovement(away.scale(2.5 * k).add(0, 1.0 * k + 0.3, 0));
                    e.hurtMarked = true;
                    ArcheryEvents.igniteOf(e, 10);
                }
                // Only the awakened blast uses the TNT interaction, which can break blocks. The
                // normal one does not touch terrain.
                l.explode(owner, at.x, at.y, at.z, aw ? 9f : 5f,
                        aw ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
                // Radioactive fallout cloud, lingers and blights
                var fall = new net.minecraft.world.entity.AreaEffectCloud(l, at.x, at.y, at.z);
                if (owner instanceof LivingEntity lo) fall.setOwner(lo);
                fall.setParticle(net.minecraft.core.particles.ParticleTypes.ASH);
                fall.setRadius((float) (r * 0.7));
                fall.setDuration(300);
                fall.setRadiusPerTick(-0.01f);
                fall.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.POISON, 100, 1));
                fall.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.WITHER, 60, 0));
                l.addFreshEntity(fall);
                // Detonation flash
                Fx3D.flash(l, at, Blocks.WHITE_STAINED_GLASS, (float) r * 0.8f, 4, 2);
                // FULL BALL of FIRE at detonation
                fire.addAll(Fx3D.sphere(l, at.add(0, 1, 0), new Block[]{
                        Blocks.SHROOMLIGHT, Blocks.OCHRE_FROGLIGHT}, 6));
                fireOut.addAll(Fx3D.sphere(l, at.add(0, 1, 0), new Block[]{
                        Blocks.ORANGE_STAINED_GLASS, Blocks.YELLOW_STAINED_GLASS}, 7));
                all.addAll(fire); all.addAll(fireOut);
                // Collapse to a point, then BLOOM out into a fireball:
                // a bright core with a larger swirling shell.
                Fx3D.sphereTo(fire, 0, 0, 0, 0.1f, 0, 0);
                Fx3D.sphereTo(fireOut, 0, 0, 0, 0.1f, 0, 0);
                later(l, 1, () -> {
                    Fx3D.sphereTo(fire, 0, 1.5f, 0, capR * 0.55f, 0.8f, 6);
                    Fx3D.sphereTo(fireOut, 0, 1.5f, 0, capR * 0.75f, -0.8f, 6);
                });
                // Nested double shockwave
                Fx3D.wave(l, at.add(0, 0.2, 0), Blocks.WHITE_CONCRETE_POWDER, (float) r * 1.2f, 14, 0.6f);
                Fx3D.wave(l, at.add(0, 0.1, 0), Blocks.LIGHT_GRAY_CONCRETE_POWDER, (float) r * 0.8f, 18, 1.0f);
                return false;
            }
            if (t == 8) {
                // Build stem (staggered column) + cap dome + skirt
                Block[] smoke = {Blocks.GRAY_CONCRETE_POWDER, Blocks.LIGHT_GRAY_CONCRETE_POWDER};
                int layers = 6;
                for (int k = 0; k < layers; k++) {
                    List<Fx3D.Shape> layer = Fx3D.sphere(l, at, smoke, 3);
                    Fx3D.sphereTo(layer, 0, 0, 0, 0.1f, 0, 0);
                    all.addAll(layer);
                    // kk is a final copy of k for the lambda, and w shrinks with the layer index.
                    final int kk = k; float w = (aw ? 1.9f : 1.4f) * (1f - k * 0.06f);
                    later(l, 1 + k * 3, () -> Fx3D.sphereTo(layer, 0, top * (kk + 0.5f) / layers, 0, w, w * 1.1f, kk * 0.5f, 30));
                }
                cap.addAll(Fx3D.sphere(l, at, new Block[]{
                        Blocks.GRAY_CONCRETE_POWDER, Blocks.LIGHT_GRAY_CONCRETE_POWDER,
                        Blocks.BROWN_CONCRETE_POWDER}, 9));
                capCore.addAll(Fx3D.sphere(l, at, new Block[]{
                        Blocks.SHROOMLIGHT, Blocks.MAGMA_BLOCK}, 5));
                skirt.addAll(Fx3D.ring(l, at, Blocks.LIGHT_GRAY_CONCRETE_POWDER, 26));
                all.addAll(cap); all.addAll(capCore); all.addAll(skirt);
                // The cap, core and skirt start tiny, 2 blocks up. Two ticks later they and the
                // fireball move up to top and expand.
                Fx3D.sphereTo(cap, 0, 2f, 0, 0.1f, 0, 0);
                Fx3D.sphereTo(capCore, 0, 2f, 0, 0.1f, 0, 0);
                Fx3D.ringTo(skirt, 0.5f, 0.5f, 0.4f, 2f, 0, 0, 0);
                later(l, 2, () -> {
                    Fx3D.sphereTo(fire, 0, top, 0, capR * 0.45f, capR * 0.3f, 2.0f, 30);
                    Fx3D.sphereTo(fireOut, 0, top, 0, capR * 0.65f, capR * 0.4f, -2.0f, 30);
                    Fx3D.sphereTo(cap, 0, top + 0.5f, 0, capR, capR * 0.55f, 1.0f, 34);
                    Fx3D.sphereTo(capCore, 0, top - 0.5f, 0, capR * 0.6f, capR * 0.35f, -1.0f, 34);
                    Fx3D.ringTo(skirt, capR * 1.05f, capR * 0.6f, 1.2f, top - capR * 0.35f, 0.5f, 0, 34);
                });
            }
            // Churn shells (ominous living fireball)
            if (t > 40 && t % 6 == 0 && t < 140) {
                float b = 1f + 0.06f * (float) Math.sin(t * 0.25);
                Fx3D.sphereTo(cap, 0, top + 0.5f, 0, capR * b, capR * 0.55f * b, 1.0f + t * 0.02f, 6);
                Fx3D.sphereTo(capCore, 0, top - 0.5f, 0, capR * 0.6f / b, capR * 0.35f, -1.0f - t * 0.03f, 6);
                Fx3D.ringTo(skirt, capR * 1.05f * b, capR * 0.6f, 1.2f, top - capR * 0.35f, 0.5f + t * 0.01f, 0, 6);
            }
            // Rising smoke + flames in the stem
            if (t > 8 && t < 140 && t % 2 == 0) {
                double a = l.random.nextDouble() * Math.PI * 2;
                l.sendParticles(net.minecraft.core.particles.ParticleTypes.CAMPFIRE_SIGNAL_SMOKE,
                        at.x + Math.cos(a) * capR, at.y + top, at.z + Math.sin(a) * capR, 1, 0.5, 0.3, 0.5, 0.01);
                l.sendParticles(net.minecraft.core.particles.ParticleTypes.FLAME,
                        at.x, at.y + top * 0.5, at.z, 2, 0.8, top * 0.3, 0.8, 0.01);
            }
            // Linger, then dissipate
            if (t == 150) { Fx3D.fadeAll(l, all, 30); }
            // The fade starts at t 150 with 30, and the task ends at t 182, just after 150 + 30.
            return t >= 182;
        });
    }

    // ===================================================================
    // ARROW ON-HIT
    // ===================================================================

    // ===== Midas statue: normal mobs turn into a gold statue for a time, then shatter
    // into gold. Awakened: longer, and ingots instead of nuggets. =====
    static void statue(ServerLevel level, LivingEntity m, Entity owner, boolean aw) {
        // Bosses and players never become statues.
        if (boss(m)) return;
        if (m instanceof Player) return;
        // The statue flag stops a second hit from stacking a second statue on the same mob. Both
        // flags are saved with the mob, so loaded() can set a statue again.
        if (m.getPersistentData().getBoolean("FSTStatue")) return;
        m.getPersistentData().putBoolean("FSTStatue", true);
        m.getPersistentData().putBoolean("FSTStatueAwake", aw);
        // Lock in place, silent, invulnerable while statued
        if (m instanceof net.minecraft.world.entity.Mob mob) { mob.setNoAi(true); mob.setPersistenceRequired(); }
        m.setInvulnerable(true);
        m.setSilent(true);
        m.setNoGravity(true);
        m.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        m.clearFire();
        // Glowing gold team outline so the frozen shape is visible through blocks.
        m.setGlowingTag(true);
        m.setCustomName(net.minecraft.network.chat.Component.translatable("combo.skilltree.statue")
                .withStyle(net.minecraft.ChatFormatting.GOLD));
        // One team named fst_gold per scoreboard, made gold the first time it is needed. The
        // glowing outline takes the team colour, so the statue shows gold through walls.
        var sb = level.getScoreboard();
        var team = sb.getPlayerTeam("fst_gold");
        if (team == null) { team = sb.addPlayerTeam("fst_gold"); team.setColor(net.minecraft.ChatFormatting.GOLD); }
        // Non-player entities join a team under their scoreboard name, which for a mob is its UUID
        // string.
        sb.addPlayerToTeam(m.getScoreboardName(), team);

        // Width and height are read once here and used for every later visual, and for the shatter
        // point.
        float w = m.getBbWidth(), h = m.getBbHeight();
        Vec3 base = m.position();
        // Petrify: gold plinth rises under the mob
        Fx3D.Shape plinth = Fx3D.block(level, base, Blocks.GOLD_BLOCK, 0f);
        Fx3D.Shape trim = Fx3D.block(level, base, Blocks.RAW_GOLD_BLOCK, 0f);
        if (plinth != null) {
            plinth.to(0, -0.2f, 0, w + 0.6f, 0.01f, w + 0.6f, plinth.rot, 0);
            later(level, 1, () -> plinth.to(0, -0.2f, 0, w + 0.6f, 0.4f, w + 0.6f, plinth.rot, 6));
        }
        if (trim != null) {
            trim.to(0, -0.4f, 0, w + 0.9f, 0.01f, w + 0.9f, trim.rot, 0);
            later(level, 1, () -> trim.to(0, -0.45f, 0, w + 0.9f, 0.2f, w + 0.9f, trim.rot, 6));
        }
        // Gold transmutation ring sweeping up the body
        List<Fx3D.Shape> band = Fx3D.ring(level, base, Blocks.GOLD_BLOCK, 20);
        for (Fx3D.Shape s : band) s.glow(0xFFD24A);
        Fx3D.ringTo(band, w * 0.8f + 0.35f, 0.12f, 0.12f, 0, 0f, 0, 0);
        later(level, 1, () -> Fx3D.ringTo(band, w * 0.6f + 0.25f, 0.1f, 0.1f, h, 3f, 0, 14));
        later(level, 15, () -> Fx3D.ringTo(band, 0.05f, 0.02f, 0.02f, h + 0.3f, 4f, 0, 5));
        for (Fx3D.Shape s : band) Fx3D.kill(level, s, 21);
        Fx3D.sparks(level, net.minecraft.core.particles.ParticleTypes.WAX_ON, base.add(0, h / 2, 0), 25, w * 0.6, 0.02);
        // Coins cascade around it
        int n = 10;
        for (int i = 0; i < n; i++) {
            Fx3D.Shape g = Fx3D.item(level, base, (i % 2 == 0) ? Items.GOLD_NUGGET : Items.GOLD_INGOT, 0.45f);
            if (g == null) continue;
            double a = i * Math.PI * 2 / 5;
            float rr = w * 0.7f + 0.3f;
            g.to((float) Math.cos(a) * rr, 0, (float) Math.sin(a) * rr, 0.45f, 0.45f, 0.45f,
                    new Quaternionf().rotateY((float) -a), 0);
            // Coins leave one tick apart, each spiralling 3 radians around and up to the top, and
            // coin i is killed at 16 + i.
            later(level, 1 + i, () -> g.to((float) Math.cos(a + 3) * rr * 0.6f, h + 0.2f,
                    (float) Math.sin(a + 3) * rr * 0.6f, 0.2f, 0.2f, 0.2f,
                    new Quaternionf().rotateY((float) (-a - 3)), 14));
            Fx3D.kill(level, g, 16 + i);
        }
        level.playSound(null, m.getX(), m.getY(), m.getZ(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 1.5f, 0.6f);
        level.playSound(null, m.getX(), m.getY(), m.getZ(), SoundEvents.ANVIL_LAND,
                SoundSource.PLAYERS, 0.5f, 1.6f);

        // After 600 ticks, or 1200 awakened, the statue shatters. The mob is discarded with no
        // death, so it drops only 3 to 9 nuggets, or 1 to 3 ingots when awakened. A mob whose
        // chunk unloaded counts as removed, so this old object drops nothing; loaded then sets a
        // fresh statue on the reloaded copy.
        later(level, aw ? 1200 : 600, () -> {
            if (plinth != null) plinth.kill();
            if (trim != null) trim.kill();
            if (!m.isRemoved()) {
                Fx3D.shards(level, m.position().add(0, h / 2, 0), Blocks.GOLD_BLOCK, 10, 0.35f, 1.5 + w);
                level.playSound(null, m.getX(), m.getY(), m.getZ(), SoundEvents.GLASS_BREAK,
                        SoundSource.PLAYERS, 1.0f, 0.7f);
                net.minecraft.world.item.ItemStack gold = aw
                        ? new net.minecraft.world.item.ItemStack(Items.GOLD_INGOT, 1 + level.random.nextInt(3))
                        : new net.minecraft.world.item.ItemStack(Items.GOLD_NUGGET, 3 + level.random.nextInt(7));
                level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(
                        level, m.getX(), m.getY() + 0.5, m.getZ(), gold));
                m.discard();
            }
        });
    }

    // ===== Polymorph: turn a normal mob into a harmless animal. =====
    static void polymorph(ServerLevel level, LivingEntity m) {
        // Bosses, players, non-Mob entities and current statues are never changed.
        if (boss(m) || m instanceof Player) return;
        if (!(m instanceof net.minecraft.world.entity.Mob) || m.getPersistentData().getBoolean("FSTStatue")) return;
        // A random harmless animal from five types. If creation fails, the method returns before
        // any effect, and the mob stays.
        net.minecraft.world.entity.EntityType<?>[] pool = {
                EntityType.SHEEP, EntityType.CHICKEN, EntityType.RABBIT, EntityType.PIG, EntityType.COD};
        var n = pool[level.random.nextInt(pool.length)].create(level);
        if (n == null) return;
        float w = m.getBbWidth() + 0.4f, h = m.getBbHeight() + 0.3f;
        // Morph: sphere blinks in place, transforms, poof.
        java.util.List<Fx3D.Shape> orb = Fx3D.sphere(level, m.position().add(0, h / 2, 0),
                new Block[]{Blocks.PURPLE_STAINED_GLASS, Blocks.MAGENTA_STAINED_GLASS}, 6);
        Fx3D.sphereTo(orb, 0, 0, 0, 0.1f, 0, 0);
        later(level, 1, () -> Fx3D.sphereTo(orb, 0, 0, 0, Math.max(w, h) * 0.6f, 1.5f, 4));
        later(level, 6, () -> Fx3D.sphereTo(orb, 0, 0, 0, 0.0f, 4f, 6));
        for (Fx3D.Shape s : orb) Fx3D.kill(level, s, 13);
        Fx3D.sparks(level, net.minecraft.core.particles.ParticleTypes.WITCH,
                m.position().add(0, h / 2, 0), 20, 0.5, 0.05);
        Fx3D.shards(level, m.position().add(0, 0.6, 0), Items.CHORUS_FRUIT, 4, 0.35f, 1.0);
        Fx3D.shards(level, m.position().add(0, 0.6, 0), Items.AMETHYST_SHARD, 4, 0.35f, 1.0);
        // The new animal takes the old mob's position and yaw. The old mob is discarded with no
        // death, so it drops no loot.
        n.moveTo(m.getX(), m.getY(), m.getZ(), m.getYRot(), 0);
        level.addFreshEntity(n);
        level.playSound(null, m.getX(), m.getY(), m.getZ(), SoundEvents.ILLUSIONER_MIRROR_MOVE,
                SoundSource.PLAYERS, 1.0f, 1.2f);
        m.discard();
    }

    /**
     * Handles an arrow hurting a living target, first with the arrow's own combo and then with the
     * bow's combo. The two are checked on their own, so one arrow can trigger one of each.
     */
    public static void arrowHurt(LivingEntity target, AbstractArrow a) {
        if (!(target.level() instanceof ServerLevel level)) return;
        CompoundTag d = a.getPersistentData();
        Entity owner = a.getOwner();
        Combo c = arrowCombo(a);
        boolean aw = d.getBoolean(AWAKE);
        // Headhunter: execute wounded normal mobs
        if (c == Combo.HEADHUNTER && !boss(target) && target.isAlive()
                && target.getHealth() < target.getMaxHealth() * (aw ? 0.35f : 0.25f)) {
            // Clearing invulnerableTime stops the arrow's own hit from blocking this second hurt
            // through its damage immunity.
            target.invulnerableTime = 0;
            target.hurt(level.damageSources().arrow(a, owner), 10000f);
            Fx3D.Shape skull = Fx3D.item(level, target.position().add(0, target.getBbHeight() + 0.3, 0),
                    Items.WITHER_SKELETON_SKULL, 0.1f);
            if (skull != null) {
                skull.to(0, 0.6f, 0, 1.1f, 1.1f, 1.1f, spinQ(Math.PI, 0), 8);
                later(level, 8, () -> skull.to(0, 1.6f, 0, 0f, 0f, 0f, spinQ(Math.PI * 2, 0), 10));
                Fx3D.kill(level, skull, 19);
            }
            level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.WITHER_BREAK_BLOCK,
                    SoundSource.PLAYERS, 0.7f, 1.4f);
        }
        // Plague: mark the hit so a kill soon after leaves a cloud
        if (c == Combo.PLAGUE) target.getPersistentData().putLong("FSTPlagueAt", level.getGameTime());
        if (c == Combo.MIDAS && target.isAlive()) statue(level, target, owner, aw);
        if (c == Combo.POLYMORPH && target.isAlive()) {
            // Awakened polymorph hits every mob within 3 blocks of the target, the target
            // included, since mobs leaves out only the owner and players.
            if (aw) {
                for (LivingEntity e : mobs(level, target.position(), 3, owner)) polymorph(level, e);
            } else {
                polymorph(level, target);
            }
        }

        Combo b = bowCombo(a);
        boolean baw = d.getBoolean("FSTBowAwake");
        // Bow Midas statues targets below 50% of max health, or 70% when the bow is awakened.
        if (b == Combo.KING_MIDAS && target.isAlive()
                && target.getHealth() < target.getMaxHealth() * (baw ? 0.7f : 0.5f)) {
            statue(level, target, owner, baw);
        }
        // Vampire: heal the shooter, twice as much at night
        if (b == Combo.VAMPIRE && owner instanceof LivingEntity lo) {
            // Heals 2, or 4 with an awakened bow, doubled at night: an awakened bow at night heals
            // 8. The awakened bow also grants 10 seconds of Absorption.
            float heal = (baw ? 4f : 2f) * (level.isDay() ? 1f : 2f);
            lo.heal(heal);
            if (baw) lo.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 0));
            Fx3D.shards(level, target.position().add(0, 1, 0), Items.REDSTONE, 4, 0.3f, 0.8);
        }
        // Chronos: stop the target's AI for a while
        if (b == Combo.CHRONOS && !boss(target)) {
            // Freezes for 40 ticks, or 80 awakened. Only mobs whose AI is on are switched off and
            // flagged, so a mob already without AI is not turned back on afterwards.
            int t = baw ? 80 : 40;
            if (target instanceof Mob m && !m.isNoAi()) {
                m.setNoAi(true);
                m.getPersistentData().putBoolean("FSTFrozenTime", true);
                // AI comes back only while the flag is still set, so this timer does nothing once
                // the flag is gone. The flag is saved with the mob, and loaded uses it after a
                // reload.
                later(level, t, () -> {
                    if (m.getPersistentData().getBoolean("FSTFrozenTime")) {
                        m.setNoAi(false);
                        m.getPersistentData().remove("FSTFrozenTime");
                    }
                });
            }
            // Slowness 10 applies to every non-boss target, including non-Mob entities, for the
            // same t ticks.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, t, 9));
            Fx3D.Shape clock = Fx3D.item(level, target.position().add(0, target.getBbHeight() + 0.8, 0),
                    Items.CLOCK, 0f);
            if (clock != null) {
                clock.scale(1.2f, 4);
                // The clock turns a quarter every 10 ticks while i × 10 is below t. With t 40 that
                // is at 10, 20 and 30; it then shrinks at t and is killed at t + 6.
                for (int i = 1; i * 10 < t; i++) {
                    int ii = i;
                    later(level, i * 10, () -> clock.spin(new Quaternionf().rotateY((float) (ii * Math.PI / 2)), 10));
                }
                later(level, t, () -> clock.scale(0f, 5));
                Fx3D.kill(level, clock, t + 6);
            }
            level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.BELL_RESONATE,
                    SoundSource.PLAYERS, 0.8f, 1.6f);
        }
        // Graviton: pull nearby mobs in, then fling them up
        if (b == Combo.GRAVITON) {
            // Mobs within 6 blocks, or 10 awakened, get velocity set to 35% of their offset to the
            // target plus 0.3 up. A mob 6 blocks east moves 2.1 west. The list is kept, so the
            // same mobs are flung 15 ticks later.
            Vec3 at = target.position();
            List<LivingEntity> pulled = mobs(level, at, baw ? 10 : 6, owner);
            for (LivingEntity e : pulled) {
                if (boss(e)) continue;
                Vec3 to = at.subtract(e.position());
                e.setDeltaMovement(to.scale(0.35).add(0, 0.3, 0));
                e.hurtMarked = true;
            }
            later(level, 15, () -> {
                for (LivingEntity e : pulled) {
                    if (!e.isAlive() || boss(e)) continue;
                    // Straight up at 0.9, or 1.3 awakened, for every mob on the kept list that is
                    // still alive.
                    e.setDeltaMovement(0, baw ? 1.3 : 0.9, 0);
                    e.hurtMarked = true;
                }
                Fx3D.shards(level, at, Blocks.CRYING_OBSIDIAN, 8, 0.4f, 2.0);
                level.playSound(null, at.x, at.y, at.z, SoundEvents.PISTON_EXTEND, SoundSource.PLAYERS, 1f, 0.5f);
            });
            Fx3D.Shape well = Fx3D.block(level, at.add(0, 1, 0), Blocks.CRYING_OBSIDIAN, 0f);
            if (well != null) {
                well.to(0, 0, 0, 1.4f, 1.4f, 1.4f, spinQ(1.0, 0.6), 5);
                later(level, 5, () -> well.spin(spinQ(3.0, 1.2), 10));
                later(level, 15, () -> well.scale(0f, 3));
                Fx3D.kill(level, well, 19);
            }
        }
    }

    // ===================================================================
    // BOW COMBOS
    // ===================================================================

    static Combo bowCombo(AbstractArrow a) {
        String id = a.getPersistentData().getString(BOW_COMBO);
        if (id.isEmpty()) return null;
        try { return Combo.valueOf(id.toUpperCase(java.util.Locale.ROOT)); }
        catch (IllegalArgumentException e) { return null; }
    }

    /**
     * Handles a bow firing an arrow. The bow's combo and awakened state are stored on the arrow,
     * so later hooks know them without the bow stack.
     */
    public static void bowShot(AbstractArrow a, LivingEntity shooter, ItemStack bow, ItemStack ammo) {
        Combo c = Combo.ofBow(bow);
        if (c == null || !(a.level() instanceof ServerLevel level)) return;
        boolean aw = Combo.awakened(bow);
        a.getPersistentData().putString(BOW_COMBO, c.id());
        if (aw) a.getPersistentData().putBoolean("FSTBowAwake", true);
        switch (c) {
            case BARRAGE -> {
                // Extra arrows fanned out to both sides (awakened: two pairs).
                int n = aw ? 2 : 1;
                Vec3 v = a.getDeltaMovement();
                for (int i = 1; i <= n; i++)
                    for (int s : new int[]{-1, 1}) {
                        double ang = Math.toRadians(8 * i * s);
                        double co = Math.cos(ang), si = Math.sin(ang);
                        Vec3 r = new Vec3(v.x * co - v.z * si, v.y, v.x * si + v.z * co);
                        ArcheryEvents.cloneShot(a, shooter, ammo, r);
                    }
            }
            case DEADEYE -> {
                // Needs at least 60 ticks of draw, three seconds. Damage is then ×2.5, or ×4
                // awakened, with pierce 5, glowing and 40% more speed.
                if (shooter.getTicksUsingItem() >= 60) {
                    a.setBaseDamage(a.getBaseDamage() * (aw ? 4.0 : 2.5));
                    ArcheryEvents.pierceOf(a, 5);
                    a.setGlowingTag(true);
                    a.setDeltaMovement(a.getDeltaMovement().scale(1.4));
                    level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(),
                            SoundEvents.TRIDENT_THUNDER, SoundSource.PLAYERS, 0.4f, 2f);
                }
            }
            case SOUL_REAPER -> {
                int souls = ArcheryEvents.count(bow, "FSTSouls");
                int need = 5;
                // Needs 5 stored souls and a critical arrow. Five souls are spent, so 7 souls
                // leave 2. death adds souls and caps them at 10.
                if (souls >= need && a.isCritArrow()) {
                    ArcheryEvents.setCount(bow, "FSTSouls", souls - need);
                    int n = aw ? 8 : 5;
                    Vec3 look = shooter.getLookAngle();
                    for (int i = 0; i < n; i++) {
                        // Each spirit arrow aims along the look vector plus a random ±0.2 sideways
                        // and 0.1 to 0.3 upward. It is then normalised to speed 2.4 and tagged
                        // FSTAim.
                        Vec3 v = look.add((level.random.nextDouble() - 0.5) * 0.4,
                                0.1 + level.random.nextDouble() * 0.2,
                                (level.random.nextDouble() - 0.5) * 0.4).normalize().scale(2.4);
                        AbstractArrow g = ArcheryEvents.cloneShot(a, shooter, ammo, v);
                        if (g != null) { g.getPersistentData().putBoolean("FSTAim", true); g.setGlowingTag(true); }
                    }
                    Fx3D.shards(level, shooter.position().add(0, 1.5, 0), Items.SOUL_LANTERN, 6, 0.4f, 1.5);
                    level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(),
                            SoundEvents.SOUL_ESCAPE, SoundSource.PLAYERS, 1.5f, 0.8f);
                }
            }
            default -> {}
        }
    }

    // ===================================================================
    // PLAYER TICK
    // ===================================================================

    public static void playerTick(Player p) {
        // Only on the server. Combo is read from the main-hand tool.
        if (!(p.level() instanceof ServerLevel level)) return;
        ItemStack main = p.getMainHandItem();
        Combo c = Combo.ofTool(main, level);

        // LEVIATHAN dash hits + bubble trail
        if (c == Combo.LEVIATHAN && p.isAutoSpinAttack()) {
            boolean aw = Combo.awakened(main);
            // Riptide with Leviathan damages mobs within 2.5 blocks. FSTDashHit, stored on each
            // mob, limits it to one hit per 20 ticks. A mob with no stamp reads 0, so its first
            // hit always lands.
            for (LivingEntity e : mobs(level, p.position(), 2.5, p)) {
                net.minecraft.nbt.CompoundTag d = e.getPersistentData();
                if (level.getGameTime() - d.getLong("FSTDashHit") < 20) continue;
                d.putLong("FSTDashHit", level.getGameTime());
                e.hurt(level.damageSources().playerAttack(p), aw ? 10f : 6f);
                // knockback pushes away from the vector it is given. Passing the offset from mob
                // to player sends the mob away from the player.
                e.knockback(1.0, p.getX() - e.getX(), p.getZ() - e.getZ());
                burst(level, net.minecraft.core.particles.ParticleTypes.BUBBLE_POP,
                        e.position().add(0, 1, 0), 15, 0.4);
            }
            // water trail
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.BUBBLE,
                    p.getX(), p.getY() + 1, p.getZ(), 4, 0.3, 0.3, 0.3, 0);
        }

        // HELLFIRE/LAVA_LORD: a held tool grants fire resistance.
        if (p.tickCount % 20 == 5) {
            for (ItemStack st : new ItemStack[]{main, p.getOffhandItem()}) {
                Combo h = Combo.ofTool(st, level);
                if (h == Combo.HELLFIRE || h == Combo.LAVA_LORD) {
                    p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 50, 0, true, false, false));
                }
            }
        }
    }

    /** Riptide works without rain when LEVIATHAN is active. */
    public static boolean riptideAnywhere(ItemStack st, Level level) {
        return Combo.ofTool(st, level) == Combo.LEVIATHAN;
    }

    // ===================================================================
    // FISHING
    // ===================================================================

    private static void give(Player p, FishingHook hook, ItemStack it) {
        // Item delivery goes through PerkEvents, toward the player from the hook.
        PerkEvents.throwToPlayer(p, hook, it);
    }

    public static void fished(ServerPlayer p, ItemStack rod, FishingHook hook, List<ItemStack> drops) {
        ServerLevel level = p.serverLevel();
        // Awakened state is read before and after the catch is counted, so the message is sent
        // only on the catch that crosses the threshold. aw is read after, so that catch already
        // uses the awakened odds.
        boolean was = Combo.awakened(rod);
        Combo.addMastery(rod);
        if (!was && Combo.awakened(rod)) awakenMessage(p, rod);
        Combo c = Combo.ofTool(rod, level);
        if (c == null) return;
        boolean aw = Combo.awakened(rod);
        var r = level.random;
        switch (c) {
            case GOLD_RUSH -> {
                // Always 2 to 6 nuggets. Separate rolls then add an ingot (10%, awakened 25%), a
                // golden apple (3%, awakened 8%) and, only when awakened, an enchanted golden
                // apple at 1%.
                give(p, hook, new ItemStack(Items.GOLD_NUGGET, 2 + r.nextInt(5)));
                if (r.nextFloat() < (aw ? 0.25f : 0.10f)) give(p, hook, new ItemStack(Items.GOLD_INGOT, 1 + r.nextInt(3)));
                if (r.nextFloat() < (aw ? 0.08f : 0.03f)) give(p, hook, new ItemStack(Items.GOLDEN_APPLE));
                if (aw && r.nextFloat() < 0.01f) give(p, hook, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
                Fx3D.shards(level, hook.position(), Items.GOLD_NUGGET, 5, 0.35f, 0.9);
            }
            case STORMCATCHER -> {
                // Works while thundering, or while raining when awakened: the && binds tighter
                // than ||.
                if (level.isThundering() || aw && level.isRaining()) {
                    // Visual-only lightning at the bobber, plus storm loot.
                    bolt(level, hook.position(), p, true);
                    if (r.nextFloat() < 0.4f) give(p, hook, new ItemStack(Items.PRISMARINE_SHARD, 1 + r.nextInt(3)));
                    if (r.nextFloat() < 0.12f) give(p, hook, new ItemStack(Items.NAUTILUS_SHELL));
                    if (r.nextFloat() < (aw ? 0.03f : 0.01f)) give(p, hook, new ItemStack(Items.HEART_OF_THE_SEA));
                    if (r.nextFloat() < (aw ? 0.15f : 0.05f)) give(p, hook, new ItemStack(Items.COPPER_INGOT, 2 + r.nextInt(4)));
                }
            }
            case GHOST_ANGLER -> {
                // Awakened: 25% chance to get the whole catch a second time.
                if (aw && r.nextFloat() < 0.25f) for (ItemStack st : drops) give(p, hook, st.copy());
                // Auto-recast after a beat if the rod is still in the same hand.
                InteractionHand hand = p.getMainHandItem() == rod
                        ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                later(level, 12, () -> {
                    // Recasts only when the player is alive, has no hook out, and still holds the
                    // very same stack object in that hand.
                    if (p.isAlive() && p.fishing == null && p.getItemInHand(hand) == rod)
                        rod.getItem().use(level, p, hand);
                });
            }
            case SEA_LORD -> {
                // Sometimes spawn a friendly sea creature at the bobber (awakened: more often).
                if (r.nextFloat() < (aw ? 0.30f : 0.15f)) {
                    net.minecraft.world.entity.EntityType<?>[] pool = {
                            EntityType.AXOLOTL, EntityType.DOLPHIN, EntityType.GLOW_SQUID,
                            EntityType.TURTLE, EntityType.TROPICAL_FISH};
                    var n = pool[r.nextInt(pool.length)].create(level);
                    if (n != null) {
                        n.moveTo(hook.getX(), hook.getY(), hook.getZ(),
                                r.nextFloat() * 360, 0);
                        level.addFreshEntity(n);
                        burst(level, net.minecraft.core.particles.ParticleTypes.SPLASH,
                                hook.position(), 30, 0.6);
                    }
                }
                if (r.nextFloat() < (aw ? 0.03f : 0.01f)) {
                    give(p, hook, new ItemStack(Items.HEART_OF_THE_SEA));
                    give(p, hook, new ItemStack(Items.NAUTILUS_SHELL, 2));
                    level.playSound(null, p.getX(), p.getY(), p.getZ(),
                            SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.6f, 1.2f);
                }
            }
            case ABYSS -> {
                // Deep-sea relic loot as REAL items
                if (r.nextFloat() < (aw ? 0.35f : 0.20f)) {
                    float roll = r.nextFloat();
                    ItemStack it = roll < (aw ? 0.05f : 0.02f) ? new ItemStack(Items.ECHO_SHARD)
                            : roll < 0.25f ? new ItemStack(Items.NAUTILUS_SHELL)
                            : roll < 0.5f ? new ItemStack(Items.PRISMARINE_CRYSTALS, 2 + r.nextInt(3))
                            : new ItemStack(Items.SCULK, 1 + r.nextInt(3));
                    give(p, hook, it);
                    Fx3D.shards(level, hook.position(), Items.ECHO_SHARD, 3, 0.35f, 0.8);
                }
            }
            default -> {}
        }
    }

    /** Lava fishing: Lava Lord pulls real crafting materials. */
    public static void lavaCatch(ServerPlayer p, ItemStack rod, FishingHook hook) {
        // Does nothing unless the rod's combo is Lava Lord.
        if (Combo.ofTool(rod, p.level()) != Combo.LAVA_LORD) return;
        boolean aw = Combo.awakened(rod);
        var r = p.getRandom();
        if (r.nextFloat() < 0.30f) {
            // All five stacks are built before one is picked, so the random counts are drawn for
            // all five on every 30% success.
            ItemStack[] pool = {new ItemStack(Items.QUARTZ, 2 + r.nextInt(4)),
                    new ItemStack(Items.MAGMA_CREAM, 1 + r.nextInt(2)),
                    new ItemStack(Items.BLAZE_ROD),
                    new ItemStack(Items.GOLD_NUGGET, 4 + r.nextInt(6)),
                    new ItemStack(Items.GHAST_TEAR)};
            give(p, hook, pool[r.nextInt(pool.length)]);
        }
        // Ancient debris comes on its own roll: 2%, or 5% awakened.
        if (r.nextFloat() < (aw ? 0.05f : 0.02f)) {
            give(p, hook, new ItemStack(Items.ANCIENT_DEBRIS));
            p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.6f, 1.4f);
        }
    }

    /** Harpoon SNATCH: reeling yanks a connected mob steeply in and staggers it. */
    public static boolean harpoon(ServerPlayer p, ItemStack rod, Entity hooked) {
        // Returns false when the rod is not a harpoon or the hooked entity is not living, and true
        // when the snatch happened.
        if (Combo.ofTool(rod, p.level()) != Combo.HARPOON) return false;
        if (!(hooked instanceof LivingEntity le)) return false;
        boolean aw = Combo.awakened(rod);
        net.minecraft.world.phys.Vec3 to = p.position().subtract(le.position());
        // Velocity is set to a quarter of the offset to the player plus 0.4 up: a mob 12 blocks
        // away moves 3 toward the player in one step.
        le.setDeltaMovement(to.scale(0.25).add(0, 0.4, 0));
        le.hurtMarked = true;
        le.hurt(p.damageSources().playerAttack(p), aw ? 12f : 6f);
        le.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 40, 3));
        p.serverLevel().playSound(null, le.getX(), le.getY(), le.getZ(),
                SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 1f, 0.7f);
        return true;
    }

    // ===================================================================
    // TOOLTIP
    // ===================================================================

    public static void tooltip(ItemStack st, List<Component> lines, Level level) {
        // Arrows take their combo from their parts, bows from their bow parts, and other items
        // from ofTool. Arrows never show mastery, since m stays 0 for them.
        boolean arrow = ArrowParts.isArrow(st);
        Combo c = arrow ? Combo.of(ArrowParts.read(st))
                : BowParts.isBow(st) ? Combo.ofBow(st) : Combo.ofTool(st, level);
        int m = arrow ? 0 : Combo.mastery(st);
        // With no combo, only the mastery count is shown, and only when it is above zero.
        if (c == null) {
            if (m > 0) lines.add(Component.translatable("combo.skilltree.mastery", m)
                    .withStyle(ChatFormatting.DARK_PURPLE));
            return;
        }
        lines.add(Component.translatable("combo.skilltree.title",
                Component.translatable("combo.skilltree." + c.id() + ".name"))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        lines.add(Component.translatable("combo.skilltree." + c.id() + ".desc").withStyle(ChatFormatting.YELLOW));
        // Arrows get a generic note on awakening plus the awakened text for their combo, but no
        // progress line, since their awakening comes from the bow.
        if (arrow) {
            lines.add(Component.translatable("combo.skilltree.arrow_awake").withStyle(ChatFormatting.DARK_GRAY));
            lines.add(Component.translatable("combo.skilltree." + c.id() + ".awake").withStyle(ChatFormatting.DARK_PURPLE));
            return;
        }
        // Awakened items show the awakened text in bright purple. Others show progress as mastery
        // out of the needed amount, counted as catches for rods and kills otherwise, with the
        // awakened text greyed out.
        if (Combo.awakened(st)) {
            lines.add(Component.translatable("combo.skilltree.awake_on").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
            lines.add(Component.translatable("combo.skilltree." + c.id() + ".awake").withStyle(ChatFormatting.LIGHT_PURPLE));
        } else {
            lines.add(Component.translatable(
                    RodParts.isRod(st) ? "combo.skilltree.progress.catches" : "combo.skilltree.progress.kills",
                    m, Combo.needed(st)).withStyle(ChatFormatting.DARK_PURPLE));
            lines.add(Component.translatable("combo.skilltree." + c.id() + ".awake").withStyle(ChatFormatting.DARK_GRAY));
        }
        if (c == Combo.SOUL_REAPER) lines.add(Component.translatable("combo.skilltree.souls",
                ArcheryEvents.count(st, "FSTSouls")).withStyle(ChatFormatting.AQUA));
    }

    /**
     * Returns true when the death is cancelled. Phoenix is checked first, so a saved player skips
     * the mastery and plague steps.
     */
    public static boolean death(LivingEntity dead, Entity direct, Entity killer) {
        if (!(dead.level() instanceof ServerLevel level)) return false;

        // ===== PHOENIX: player death — with the Phoenix bow, reincarnate instead. =====
        if (dead instanceof Player p && phoenix(level, p)) return true;

        // ===== MASTERY =====
        if (killer instanceof Player pl && !(dead instanceof Player && dead == pl)) {
            ItemStack weapon = ItemStack.EMPTY;
            // ThrownTrident is also an AbstractArrow, so it is excluded here and handled by the
            // next branch. A bow kill credits the main-hand bow, or else the off-hand bow.
            if (direct instanceof AbstractArrow && !(direct instanceof ThrownTrident)) {
                weapon = BowParts.isBow(pl.getMainHandItem()) ? pl.getMainHandItem()
                        : BowParts.isBow(pl.getOffhandItem()) ? pl.getOffhandItem() : ItemStack.EMPTY;
            } else if (direct instanceof ThrownTrident tt) {
                weapon = TridentParts.stackOf(tt);
            } else if (direct == pl && RodParts.isTrident(pl.getMainHandItem())) {
                weapon = pl.getMainHandItem();
            }
            if (!weapon.isEmpty()) {
                // Mastery is added before the checks below, so the Summoner and Soul Reaper
                // branches already see the awakened state this kill may have reached.
                boolean was = Combo.awakened(weapon);
                Combo.addMastery(weapon);
                if (!was && Combo.awakened(weapon)) awakenMessage(pl, weapon);
                // ===== SUMMONER: the bow resurrects kills as spirit wolves. =====
                if (Combo.ofBow(weapon) == Combo.SUMMONER)
                    summon(level, pl, dead.position(), Combo.awakened(weapon));
                if (Combo.ofBow(weapon) == Combo.SOUL_REAPER) {
                    // Each Soul Reaper kill adds one soul, capped at 10.
                    ArcheryEvents.setCount(weapon, "FSTSouls", Math.min(10, ArcheryEvents.count(weapon, "FSTSouls") + 1));
                    Fx3D.shards(level, dead.position().add(0, 1, 0), Items.SOUL_TORCH, 3, 0.4f, 0.8);
                }
            }
        }
        // Mobs killed soon after a plague hit leave an awakened plague cloud
        long plagueAt = dead.getPersistentData().getLong("FSTPlagueAt");
        // 0 means the mob was never marked. A kill within 200 ticks of the last plague hit leaves
        // an awakened cloud. The killer may be null, and the cloud then has no owner.
        if (plagueAt != 0 && level.getGameTime() - plagueAt < 200)
            plagueCloud(level, dead.position(), killer, true);
        return false;
    }

    // ===== Summoner: tame + summon a spirit wolf where the mob fell. =====
    static void summon(ServerLevel level, Player p, Vec3 at, boolean aw) {
        // Cap owned wolves
        int alive = level.getEntitiesOfClass(net.minecraft.world.entity.animal.Wolf.class,
                p.getBoundingBox().inflate(64), w -> w.getPersistentData().getBoolean("FSTSummon")
                && p.getUUID().equals(w.getOwnerUUID())).size();
        if (alive >= (aw ? 5 : 3)) return;
        var w = EntityType.WOLF.create(level);
        if (w == null) return;
        w.moveTo(at.x, at.y, at.z, p.getYRot(), 0);
        // The wolf is tamed to the player before it joins the level.
        w.tame(p);
        w.getPersistentData().putBoolean("FSTSummon", true);
        // The expiry tick is saved too, so AbilityEvents removes a wolf loaded back from disk.
        w.getPersistentData().putLong("SkillTreeSummon", level.getGameTime() + (aw ? 2400 : 1200));
        w.setCustomName(net.minecraft.network.chat.Component.translatable("combo.skilltree.spirit_wolf")
                .withStyle(net.minecraft.ChatFormatting.AQUA));
        // Strength II for 2400 ticks, only when awakened.
        if (aw) w.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 2400, 1));
        level.addFreshEntity(w);
        eruption(level, at, 1.3, Blocks.SOUL_SOIL, 8);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.WOLF_HOWL, SoundSource.PLAYERS, 1f, 1f);
        // The same lifetime as the saved expiry: the wolf is discarded after 1200 ticks, or 2400
        // awakened, if still alive.
        later(level, aw ? 2400 : 1200, () -> {
            if (w.isAlive()) {
                Fx3D.shards(level, w.position().add(0, 0.5, 0), Items.SOUL_TORCH, 4, 0.4f, 0.8);
                w.discard();
            }
        });
    }

    // ===== shared awaken message =====
    static void awakenMessage(Player p, ItemStack tool) {
        // The tool's hover name is passed into the translated text.
        p.sendSystemMessage(Component.translatable("combo.skilltree.awakened", tool.getHoverName())
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1f, 1f);
    }

    // ===== Phoenix: if a Phoenix bow sits in their hands and its cooldown is clear,
    // cancel the death and resurrect with bottled fire. =====
    static boolean phoenix(ServerLevel level, Player p) {
        // The main hand is checked before the off hand; the first ready Phoenix bow saves the
        // player.
        for (ItemStack bow : new ItemStack[]{p.getMainHandItem(), p.getOffhandItem()}) {
            if (Combo.ofBow(bow) != Combo.PHOENIX) continue;
            boolean aw = Combo.awakened(bow);
            // The last use is stored in seconds (game time / 20) under a count key. 0 means never
            // used. Otherwise the bow rests 600 seconds, or 300 awakened: used at second 1000, an
            // awakened bow is ready again at second 1300.
            long at = ArcheryEvents.count(bow, "FSTPhoenixAt");
            long now = level.getGameTime() / 20;
            if (at != 0 && now - at < (aw ? 300 : 600)) continue;
            ArcheryEvents.setCount(bow, "FSTPhoenixAt", (int) now);
            // Health is set to 8, or 12 awakened, fire is put out, and 15 s of Fire Resistance
            // with 5 s of Regeneration II follow.
            p.setHealth(aw ? 12f : 8f);
            p.clearFire();
            p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 300, 0));
            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
            // Rebirth: punch every nearby enemy away + explode a fire halo (Phoenix)
            for (LivingEntity e : mobs(level, p.position(), 6, p)) {
                net.minecraft.world.phys.Vec3 away = e.position().subtract(p.position()).multiply(1, 0, 1);
                // knockback pushes opposite to the vector given. Negating the horizontal offset
                // from player to mob pushes the mob away from the player.
                e.knockback(1.5, -away.x, -away.z);
                ArcheryEvents.igniteOf(e, 8);
            }
            eruption(level, p.position(), 2.5, Blocks.MAGMA_BLOCK, 14);
            // Fire wheel in the sky
            for (Fx3D.Shape s : Fx3D.ring(level, p.position().add(0, 0.3, 0), Items.FIRE_CHARGE, 12, 0.8f, 0.6f)) {
                // x and z divide the shape's position by the 0.8 passed to ring, and the shape
                // then moves out to four times that.
                float x = s.pos.x / 0.8f, z = s.pos.z / 0.8f;
                // JOML's rotateY changes its quaternion in place, so the shape's own rotation is
                // copied first.
                var q = new Quaternionf(s.rot);
                later(level, 1, () -> s.to(x * 4, 3.5f, z * 4, 0.9f, 0.9f, 0.9f, q.rotateY(2f), 14));
                later(level, 15, () -> s.scale(0f, 5));
                Fx3D.kill(level, s, 21);
            }
            level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.TOTEM_USE,
                    SoundSource.PLAYERS, 1f, 0.8f);
            level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.BLAZE_SHOOT,
                    SoundSource.PLAYERS, 1f, 0.6f);
            return true;
        }
        return false;
    }

    /**
     * Returns the damage to apply. Only Permafrost changes it; every other path returns amount as
     * given.
     */
    public static float tridentHit(LivingEntity t, ItemStack st, Entity owner, Entity direct, float amount) {
        if (!(t.level() instanceof ServerLevel level)) return amount;
        Combo c = Combo.ofTool(st, level);
        if (c == null) return amount;
        boolean aw = Combo.awakened(st);
        boolean thrown = direct instanceof ThrownTrident;
        switch (c) {
            case ZEUS -> {
                // Zeus works only with a thrown trident; a melee hit returns the damage unchanged.
                if (!thrown) return amount;
                chain(level, t.position(), aw ? 6 : 3, owner);
            }
            case KRAKEN -> {
                // Tentacles grab nearby mobs, then slam them down; bosses are skipped.
                List<LivingEntity> grabbed = mobs(level, t.position(), aw ? 6 : 4, owner);
                for (LivingEntity e : grabbed) {
                    if (boss(e)) continue;
                    e.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 18, 4));
                    tentacle(level, e, 20);
                }
                later(level, 20, () -> {
                    for (LivingEntity e : grabbed) {
                        if (!e.isAlive() || boss(e)) continue;
                        e.removeEffect(MobEffects.LEVITATION);
                        e.setDeltaMovement(0, -2.0, 0);
                        e.hurtMarked = true;
                        e.hurt(level.damageSources().indirectMagic(owner, owner), aw ? 7f : 4f);
                        Fx3D.shards(level, e.position(), Items.INK_SAC, 3, 0.4f, 1.0);
                    }
                    level.playSound(null, t.getX(), t.getY(), t.getZ(),
                            SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.PLAYERS, 0.6f, 1.4f);
                });
            }
            case EARTHQUAKE -> {
                long now = level.getGameTime();
                // Each stack has a quake cooldown of 60 ticks, or 40 awakened. A stored time that
                // is ahead of now also lets it fire, so a game time that went backwards cannot
                // lock the combo. Last quake at 1000: a hit at 1050 does nothing, one at 1061
                // quakes.
                if (now - ArcheryEvents.count(st, "FSTQuakeAt") > (aw ? 40 : 60)
                        || now < ArcheryEvents.count(st, "FSTQuakeAt")) {
                    ArcheryEvents.setCount(st, "FSTQuakeAt", (int) now);
                    quake(level, t.position(), owner, aw);
                }
            }
            case PERMAFROST -> {
                // First hit freezes; the next hit within 3s SHATTERS it (bonus dmg).
                net.minecraft.nbt.CompoundTag td = t.getPersistentData();
                long now = level.getGameTime();
                // A missing FSTIcedAt reads 0, so a first hit takes the freeze branch. A hit
                // within 60 ticks of the freeze shatters it instead.
                if (now - td.getLong("FSTIcedAt") < 60) {
                    // Damage is doubled, or tripled awakened. FSTShatter is stamped at now, which
                    // is at or after the since given to encaseUntil, so the shell watcher ends on
                    // its next run. Iced at 500 and hit at 540: 40 is under 60, so it shatters.
                    amount *= aw ? 3f : 2f;
                    td.remove("FSTIcedAt");
                    td.putLong("FSTShatter", now);
                    Fx3D.shards(level, t.position().add(0, 1, 0), Blocks.ICE, 10, 0.35f, 1.5);
                    level.playSound(null, t.getX(), t.getY(), t.getZ(),
                            SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.2f, 0.8f);
                } else {
                    td.putLong("FSTIcedAt", now);
                    // Freezing sets Slowness 10 for 60 ticks and raises frozen ticks to at least
                    // 300. The shell lasts until 60 ticks pass or a shatter is stamped.
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 9));
                    t.setTicksFrozen(Math.max(t.getTicksFrozen(), 300));
                    encaseUntil(level, t, 60, Blocks.ICE, "FSTShatter", now);
                }
            }
            default -> {}
        }
        return amount;
    }

    // ===== Quake ripple: an expanding ring that launches mobs and heaves the ground. =====
    static void quake(ServerLevel level, Vec3 at, Entity owner, boolean aw) {
        // The ring grows 0.75 blocks per tick until it reaches 8, or 12 awakened. For 8 it ends at
        // age 11, at 8.25, after 12 calls.
        double max = aw ? 12 : 8;
        java.util.Set<LivingEntity> hit = new java.util.HashSet<>();
        level.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE,
                SoundSource.PLAYERS, 1.2f, 0.5f);
        every(level, (l, age) -> {
            double rr = age * 0.75;
            // A mob is hit once the ring reaches it: within rr + 0.5, and not already more than
            // 1.5 inside the edge. The hit set keeps each mob to one lift and one hit.
            List<LivingEntity> targets = mobs(l, at, rr + 0.5, owner);
            for (LivingEntity e : targets) {
                if (hit.contains(e)) continue;
                if (e.position().distanceTo(at) < rr - 1.5) continue;
                hit.add(e);
                e.setDeltaMovement(e.getDeltaMovement().add(0, aw ? 1.0 : 0.75, 0));
                e.hurtMarked = true;
                e.hurt(l.damageSources().indirectMagic(owner, owner), aw ? 8f : 5f);
            }
            if (age % 2 == 0 && rr > 0.5) {
                // Every second tick, up to 36 ground copies, rr × 4 of them, pop up along the ring
                // at a random phase. Each looks down up to 3 blocks for ground and skips air and
                // fluids.
                int n = Math.min(36, (int) (rr * 4));
                double off = l.random.nextDouble();
                for (int i = 0; i < n; i++) {
                    double a = (i + off) * Math.PI * 2 / n;
                    Vec3 p = at.add(Math.cos(a) * rr, 0, Math.sin(a) * rr);
                    BlockPos bp = BlockPos.containing(p.x, at.y - 0.5, p.z);
                    for (int k = 0; k < 3 && l.getBlockState(bp).isAir(); k++) bp = bp.below();
                    var ground = l.getBlockState(bp);
                    if (ground.isAir() || !ground.getFluidState().isEmpty()) continue;
                    // The shape copies the actual ground block state, so the heave shows the
                    // terrain it stands on.
                    Fx3D.Shape s = Fx3D.block(l, new Vec3(p.x, bp.getY() + 0.5, p.z), ground, 0.95f);
                    if (s == null) continue;
                    var tilt = new Quaternionf().rotateY((float) -a)
                            .rotateZ((l.random.nextFloat() - 0.5f) * 0.8f);
                    float up = (float) (0.6 + l.random.nextDouble() * (aw ? 1.0 : 0.6));
                    s.to(0, up, 0, 0.95f, 0.95f, 0.95f, tilt, 3);
                    later(l, 3, () -> s.to(0, 0.02f, 0, 0.95f, 0.95f, 0.95f, new Quaternionf(), 4));
                    Fx3D.kill(l, s, 8);
                }
            }
            return rr >= max;
        });
    }

    // ===== Encase a mob until it dies, ticks pass, or key is stamped at/after since. =====
    static void encaseUntil(ServerLevel level, LivingEntity m, int ticks, Block b, String key, long since) {
        // Bosses get no shell.
        if (boss(m)) return;
        float w = m.getBbWidth() + 0.3f, h = m.getBbHeight() + 0.2f;
        Fx3D.Shape s = Fx3D.block(level, m.position(), b, 0f);
        if (s == null) return;
        s.to(0, h / 2, 0, w, 0.01f, w, s.rot, 0);
        later(level, 1, () -> s.to(0, h / 2, 0, w, h, w, s.rot, 4));
        every(level, (l, age) -> {
            // getLong gives 0 for a missing key. With since 0 that would already count as stamped,
            // so contains is also required.
            if (!m.isAlive() || age >= ticks
                    || m.getPersistentData().getLong(key) >= since && m.getPersistentData().contains(key)) {
                s.kill();
                return true;
            }
            return false;
        });
    }

    public static void tridentImpact(ThrownTrident tt, HitResult hit) {
        if (!(tt.level() instanceof ServerLevel level)) return;
        // Misses start nothing.
        if (hit.getType() == HitResult.Type.MISS) return;
        ItemStack st = TridentParts.stackOf(tt);
        Combo c = Combo.ofTool(st, level);
        net.minecraft.nbt.CompoundTag d = tt.getPersistentData();
        // FSTComboDone lives on the trident entity, so one throw triggers its combo at most once.
        if (c == null || d.getBoolean("FSTComboDone")) return;
        boolean aw = Combo.awakened(st);
        Vec3 at = hit.getLocation();
        Entity owner = tt.getOwner();
        switch (c) {
            // Earthquake here needs a block hit, and only then sets the flag. Entity hits are
            // handled by tridentHit, and they leave the throw able to quake on a block later.
            case EARTHQUAKE -> { if (hit.getType() == HitResult.Type.BLOCK) {
                d.putBoolean("FSTComboDone", true);
                quake(level, at, owner, aw); } }
            case POSEIDON -> {
                d.putBoolean("FSTComboDone", true);
                level.playSound(null, at.x, at.y, at.z, SoundEvents.CONDUIT_ACTIVATE,
                        SoundSource.PLAYERS, 1f, 0.8f);
                // The vortex reaches 6 blocks, or 10 awakened, for 70 or 100 ticks, at 2 or 3
                // damage per pulse. The whirlpool visual runs just as long.
                vortex(level, at, aw ? 10 : 6, aw ? 100 : 70, aw ? 3f : 2f, owner,
                        net.minecraft.core.particles.ParticleTypes.SPLASH);
                whirlpool(level, at, aw ? 100 : 70, aw ? 6f : 4f);
                // When awakened, a tidal blast follows at 100 ticks and knocks every mob within 10
                // blocks outward.
                if (aw) later(level, 100, () -> {
                    // tidal blast after the spin
                    for (LivingEntity e : mobs(level, at, 10, owner)) {
                        Vec3 away = e.position().subtract(at).multiply(1, 0, 1);
                        e.knockback(2.0, -away.x, -away.z);
                    }
                    Fx3D.shards(level, at, Blocks.LIGHT_BLUE_STAINED_GLASS, 12, 0.4f, 4.0);
                    level.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_SPLASH,
                            SoundSource.PLAYERS, 1.5f, 0.6f);
                });
            }
            case TORNADO -> {
                d.putBoolean("FSTComboDone", true);
                // The trident's velocity at impact sets the way the tornado drifts.
                tornado(level, at, tt.getDeltaMovement(), owner, aw);
            }
            case HELLFIRE -> {
                d.putBoolean("FSTComboDone", true);
                // Within 4 blocks, or 6 awakened, mobs are set alight and take magic damage
                // credited to the trident and its owner.
                double r = aw ? 6 : 4;
                for (LivingEntity e : mobs(level, at, r, owner)) {
                    ArcheryEvents.igniteOf(e, 8);
                    e.hurt(level.damageSources().indirectMagic(tt, owner), aw ? 6f : 4f);
                }
                eruption(level, at, r * 0.8, Blocks.MAGMA_BLOCK, 16);
                eruption(level, at, r * 0.45, Blocks.SHROOMLIGHT, 8);
                Fx3D.shards(level, at, Items.FIRE_CHARGE, 6, 0.5f, 2.0);
                level.playSound(null, at.x, at.y, at.z, SoundEvents.BLAZE_SHOOT,
                        SoundSource.PLAYERS, 1.2f, 0.5f);
            }
            default -> {}
        }
    }

    // ===== Trident tornado: spins mobs up a drifting funnel. =====
    static void tornado(ServerLevel level, Vec3 start, net.minecraft.world.phys.Vec3 dir, Entity owner, boolean aw) {
        // The tornado drifts 0.08 blocks per tick along the throw's horizontal direction, and does
        // not drift at all for a near-vertical throw. Over 80 ticks that is 6.4 blocks.
        net.minecraft.world.phys.Vec3 step = new net.minecraft.world.phys.Vec3(dir.x, 0, dir.z).lengthSqr() < 1.0E-4
                ? net.minecraft.world.phys.Vec3.ZERO
                : new net.minecraft.world.phys.Vec3(dir.x, 0, dir.z).normalize().scale(0.08);
        double r = aw ? 5 : 3;
        int ticks = aw ? 140 : 80;
        level.playSound(null, start.x, start.y, start.z, SoundEvents.ELYTRA_FLYING,
                SoundSource.PLAYERS, 1.5f, 0.6f);
        List<Fx3D.Shape> funnel = new java.util.ArrayList<>();
        // A mix of blocks and items. Each funnel slot (y × per + i) % 10 picks one; blocks grow
        // with height, and items are shown as billboards.
        Object[] stuff = {Blocks.WHITE_WOOL, Blocks.LIGHT_GRAY_WOOL, Items.FEATHER, Items.STRING,
                Blocks.WHITE_STAINED_GLASS, Items.OAK_LEAVES, Items.COBWEB, Blocks.WHITE_WOOL,
                Items.DIRT, Items.STICK};
        int levels = aw ? 8 : 6, per = 6;
        for (int y = 0; y < levels; y++) for (int i = 0; i < per; i++) {
            Object o = stuff[(y * per + i) % stuff.length];
            float size = o instanceof Block ? 0.35f + y * 0.06f : 0.6f;
            Fx3D.Shape s = o instanceof Block b ? Fx3D.block(level, start, b, size) : Fx3D.item(level, start, (Item) o, size);
            if (s != null) funnel.add(o instanceof Block ? s : s.billboard());
        }
        every(level, (l, age) -> {
            Vec3 c = start.add(step.scale(age));
            // drag mobs into the spiral
            for (LivingEntity e : l.getEntitiesOfClass(LivingEntity.class, new AABB(c, c).inflate(r, 10, r),
                    x -> x.isAlive() && x != owner && !(x instanceof Player) && !boss(x))) {
                Vec3 to = new Vec3(c.x - e.getX(), 0, c.z - e.getZ());
                if (to.length() > r) continue;
                Vec3 tang = new Vec3(-to.z, 0, to.x).normalize().scale(0.45);
                // Sets velocity to 0.45 sideways plus 12% of the inward offset, plus a 0.32 lift
                // while the mob is below 9 blocks over the centre. Fall distance is kept at 1 or
                // less so the lift does not build into fall damage. Damage comes every 20 ticks.
                e.setDeltaMovement(tang.add(to.scale(0.12)).add(0, e.getY() < c.y + 9 ? 0.32 : 0, 0));
                e.hurtMarked = true;
                e.fallDistance = Math.min(e.fallDistance, 1);
                if (age % 20 == 0) e.hurt(l.damageSources().indirectMagic(owner, owner), aw ? 3f : 2f);
            }
            if (age % 3 == 0) l.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD,
                    c.x, c.y + 4, c.z, 3, r * 0.4, 3, r * 0.4, 0.02);
            // whirl funnel rotation
            if (age % 2 == 0) {
                Vec3 off = c.subtract(start);
                int idx = 0;
                for (int lvl = 0; lvl < levels && idx < funnel.size(); lvl++) {
                    // Each level sits 1.4 higher and wider: radius 0.4 + lvl × 0.42 × (r / 3). For
                    // r 3, level 5 has radius 2.5. Upper levels turn a little slower, since the
                    // angular rate is 0.5 − 0.03 × lvl.
                    double hy = lvl * 1.4, rr = 0.4 + lvl * 0.42 * (r / 3.0);
                    for (int j = 0; j < per && idx < funnel.size(); j++, idx++) {
                        double a = (age + 2) * (0.5 - lvl * 0.03) + j * Math.PI * 2 / per + lvl;
                        Fx3D.Shape s = funnel.get(idx);
                        s.to((float) (off.x + Math.cos(a) * rr), (float) (hy + Math.sin(age * 0.2 + j) * 0.2),
                                (float) (off.z + Math.sin(a) * rr), s.scale.x, s.scale.y, s.scale.z,
                                new Quaternionf().rotateY((float) -a).rotateX(0.4f), 2);
                    }
                }
            }
            if (age >= ticks) {
                // At the end, mobs within r + 1 are thrown outward at 1.2 with a 0.4 lift. A mob
                // exactly at the centre gets no push, since there is no direction to push it.
                for (LivingEntity e : mobs(l, c, r + 1.0, owner)) { // expel
                    Vec3 away = e.position().subtract(c).multiply(1, 0, 1);
                    if (away.lengthSqr() > 1.0E-4) e.setDeltaMovement(away.normalize().scale(1.2).add(0, 0.4, 0));
                    e.hurtMarked = true;
                }
                Vec3 off = c.subtract(start);
                for (Fx3D.Shape s : funnel) {
                    // Each funnel piece is flung to four times its distance from the current
                    // centre and raised 2, then killed.
                    float dx = s.pos.x - (float) off.x, dz = s.pos.z - (float) off.z;
                    s.to((float) off.x + dx * 4, s.pos.y + 2, (float) off.z + dz * 4, 0f, 10);
                    Fx3D.kill(l, s, 11);
                }
                return true;
            }
            return false;
        });
    }

    // ===================================================================
    // EFFECT HELPERS
    // ===================================================================

    /** Spinning ring of sea shards and glass around a prismarine core. */
    static void whirlpool(ServerLevel level, Vec3 at, int ticks, float r) {
        List<Fx3D.Shape> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Of 20 shapes, those at i % 4 == 0 are items: prismarine shards at 0, 8 and 16,
            // nautilus shells at 4 and 12. The rest alternate light blue and cyan glass.
            Fx3D.Shape s = i % 4 == 0
                    ? Fx3D.item(level, at, i % 8 == 0 ? Items.PRISMARINE_SHARD : Items.NAUTILUS_SHELL, 0.6f)
                    : Fx3D.block(level, at, i % 2 == 0 ? Blocks.LIGHT_BLUE_STAINED_GLASS : Blocks.CYAN_STAINED_GLASS, 0.5f);
            if (s != null) list.add(s);
        }
        Fx3D.Shape core = Fx3D.block(level, at.add(0, 0.5, 0), Blocks.PRISMARINE, 0f);
        every(level, (l, age) -> {
            if (age % 3 == 0) {
                for (int j = 0; j < list.size(); j++) {
                    // Shapes form five bands by j % 5. Band k sits 0.5k high with radius r × (0.35
                    // + 0.16k), so for r 4 band 4 is 2 blocks up and about 3.96 out. Higher bands
                    // turn slower.
                    double y = j % 5 * 0.5;
                    double rr = r * (0.35 + j % 5 * 0.16);
                    double a = (age + 3) * (0.35 - j % 5 * 0.04) + j * 1.9;
                    Fx3D.Shape s = list.get(j);
                    s.to((float) (Math.cos(a) * rr), (float) y, (float) (Math.sin(a) * rr), s.scale.x, s.scale.y,
                            s.scale.z, spinQ(-a, 0.3), 3);
                }
                if (core != null) core.to(0, 0, 0, 1.2f, 1.2f, 1.2f, spinQ(age * 0.2, 0.6), 3);
            }
            // After ticks, the ring shapes and the core fade with 6.
            if (age >= ticks) {
                Fx3D.fadeAll(l, list, 6);
                Fx3D.fade(l, core, 6);
                return true;
            }
            return false;
        });
    }

    /** A segmented tentacle rising next to a mob and curling toward it for hold ticks. */
    static void tentacle(ServerLevel level, LivingEntity m, int hold) {
        // The tentacle's base lands within ±0.75 blocks of the mob.
        Vec3 base = m.position().add((level.random.nextDouble() - 0.5) * 1.5, 0,
                (level.random.nextDouble() - 0.5) * 1.5);
        int seg = 6;
        float h = m.getBbHeight() + 3.5f;
        List<Fx3D.Shape> list = new ArrayList<>();
        for (int i = 0; i < seg; i++) {
            Fx3D.Shape s = Fx3D.block(level, base, i % 2 == 0 ? Blocks.BLACK_CONCRETE : Blocks.DARK_PRISMARINE, 0f);
            if (s == null) continue;
            list.add(s);
            // Segments narrow upward from 0.7 by 0.08 each and are stacked evenly up to the mob's
            // height + 3.5. Segment i leans i/6 of the way toward the mob, plus a sine bend. They
            // rise one tick apart. The lean uses the mob's position at creation.
            float w = 0.7f - i * 0.08f;
            float y = h * (i + 0.5f) / seg;
            float bend = (float) Math.sin(i * 0.6) * 0.6f;
            Vec3 to = m.position().subtract(base);
            float k = (float) i / seg;
            later(level, 1 + i, () -> s.to((float) to.x * k + bend, y, (float) to.z * k, w, h / seg + 0.1f, w,
                    new Quaternionf().rotateZ(bend * 0.4f), 4));
        }
        // Retract into the ground
        later(level, hold, () -> {
            // At hold every segment shrinks back to ground level, and the kill follows at hold +
            // 5.
            for (Fx3D.Shape s : list) s.to(s.pos.x, 0, s.pos.z, s.scale.x, 0, s.scale.z, s.rot, 4);
        });
        for (Fx3D.Shape s : list) Fx3D.kill(level, s, hold + 5);
    }

    /** Ring of block pillars bursting out of the ground, then sinking back. */
    static void eruption(ServerLevel level, Vec3 at, double r, Block b, int n) {
        for (int i = 0; i < n; i++) {
            // n pillars sit evenly on a circle of radius r. Each starts flat at 0.3r, rises to a
            // random height of 1 to 2.5 at the ring, and sinks at 25. It is killed at 34, after 25
            // + 8.
            double a = i * Math.PI * 2 / n;
            Fx3D.Shape s = Fx3D.block(level, at, b, 0f);
            if (s == null) continue;
            float x = (float) (Math.cos(a) * r), z = (float) (Math.sin(a) * r);
            Quaternionf q = new Quaternionf().rotateY((float) -a).rotateZ(0.3f);
            float h = 1f + level.random.nextFloat() * 1.5f;
            s.to(x * 0.3f, 0, z * 0.3f, 0.7f, 0.01f, 0.7f, q, 0);
            later(level, 1, () -> s.to(x, h / 2, z, 0.7f, h, 0.7f, q, 5));
            later(level, 25, () -> s.to(x, 0, z, 0.7f, 0.01f, 0.7f, q, 8));
            Fx3D.kill(level, s, 34);
        }
        // Fiery blocks get normal flames, everything else soul flames
        Fx3D.sparks(level, b == Blocks.MAGMA_BLOCK || b == Blocks.SHROOMLIGHT
                        ? ParticleTypes.FLAME : ParticleTypes.SOUL_FIRE_FLAME,
                at.add(0, 0.5, 0), n * 2, r * 0.5, 0.05);
    }

    /** Poison + wither cloud with orbiting rot items. */
    static void plagueCloud(ServerLevel level, Vec3 at, Entity owner, boolean aw) {
        // The cloud has radius 4, or 6 awakened, lasts 160 ticks and gives Poison II and Wither I.
        // FSTPlague holds whether the cloud was awakened.
        var cloud = new AreaEffectCloud(level, at.x, at.y, at.z);
        if (owner instanceof LivingEntity lo) cloud.setOwner(lo);
        cloud.setParticle(ParticleTypes.SNEEZE);
        cloud.setRadius(aw ? 6f : 4f);
        cloud.setDuration(160);
        cloud.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1));
        cloud.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 0));
        cloud.getPersistentData().putBoolean("FSTPlague", aw);
        level.addFreshEntity(cloud);
        List<Fx3D.Shape> rot = Fx3D.ring(level, at.add(0, 1.2, 0), Items.FERMENTED_SPIDER_EYE, aw ? 8 : 5,
                aw ? 3.5f : 2.5f, 0.6f);
        rot.addAll(Fx3D.ring(level, at.add(0, 2.0, 0), Items.SLIME_BALL, 4, 1.2f, 0.5f));
        every(level, (l, age) -> {
            if (age % 5 == 0) {
                for (int i = 0; i < rot.size(); i++) {
                    Fx3D.Shape s = rot.get(i);
                    // Every 5 ticks each orbiting item's angle is read back from its current
                    // position and advanced by 0.25 radians at the same radius. Small errors do
                    // not change the orbit radius, and the items bob up and down by ±0.3.
                    double a = Math.atan2(s.pos.z, s.pos.x) + 0.25;
                    double rr = Math.sqrt(s.pos.x * s.pos.x + s.pos.z * s.pos.z);
                    s.to((float) (Math.cos(a) * rr), (float) Math.sin(age * 0.15 + i) * 0.3f,
                            (float) (Math.sin(a) * rr), s.scale.x, s.scale.y, s.scale.z, spinQ(-a, 0.2), 5);
                }
            }
            // The orbit ends and fades at 160 ticks, the cloud's duration.
            if (age >= 160) {
                Fx3D.fadeAll(l, rot, 8);
                return true;
            }
            return false;
        });
    }
}
