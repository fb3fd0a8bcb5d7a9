/*
 * Holds a static table of per-part bonuses and applies them at the points where the archery hooks
 * call in. The static block fills SPECS once through s and the fluent Spec setters. At fire time
 * shot runs once per part: it appends the part key to the arrow's persistent list under KEYS,
 * folds damage and speed into the arrow, and leaves other values in its NBT. On a hit, amount and
 * hurt walk that same key list, xpFactor later reads the mark hurt left on the target, and tick
 * reads thrust and the stored float total on each flight tick.
 */
package com.quavivik.skilltree.archery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The bonus table for every arrow and bow part, keyed by part id. {@link #shot} applies a part's bonus
 * to a freshly fired arrow and records its key on the arrow, so the hit and tick hooks can read it back.
 */
public final class ArcherySpecs {

    /** One part's whole effect. */
    public static final class Spec {
        /**
         * Additive fields default to 0 and every multiplier to 1.0, so a setter a part never calls
         * changes nothing; shot compares against these defaults (1.0, 0, false) to decide whether
         * to act.
         */
        double dmgAdd, dmgMul = 1.0, speedMul = 1.0, sneakMul = 1.0, dayMul = 1.0, nightMul = 1.0,
               lowHpMul = 1.0, xpMul = 1.0, drawSpeed;
        float knock, heal, floaty, thrust, returnChance, save;
        int pierce, ignite, zap, glow;
        boolean crit, silent, water, noPickup, aim, recover, infinity, undead;
        /**
         * Each on-hit effect is a triple of effect name, duration in ticks and amplifier, kept as
         * strings and parsed back with Integer.parseInt in hurt.
         */
        final List<String[]> hit = new ArrayList<>();
        String drawEffect;
        int drawAmp;

        // Fluent builder: each part reads as one line, and a part simply does not call the things it lacks.
        Spec dmg(double d) { dmgAdd = d; return this; }
        Spec mul(double m) { dmgMul = m; return this; }
        Spec speed(double m) { speedMul = m; return this; }
        Spec sneak(double m) { sneakMul = m; return this; }
        Spec day(double m) { dayMul = m; return this; }
        Spec night(double m) { nightMul = m; return this; }
        Spec lowHp(double m) { lowHpMul = m; return this; }
        Spec xp(double m) { xpMul = m; return this; }
        Spec draw(double d) { drawSpeed = d; return this; }
        Spec knock(float k) { knock = k; return this; }
        Spec heal(float h) { heal = h; return this; }
        Spec floaty(float f) { floaty = f; return this; }
        Spec thrust(float t) { thrust = t; return this; }
        Spec back(float c) { returnChance = c; return this; }
        Spec save(float c) { save = c; return this; }
        Spec pierce(int p) { pierce = p; return this; }
        Spec fire(int s) { ignite = s; return this; }
        Spec zap(int n) { zap = n; return this; }
        Spec glow(int ticks) { glow = ticks; return this; }
        Spec crit() { crit = true; return this; }
        Spec silent() { silent = true; return this; }
        Spec water() { water = true; return this; }
        Spec noPickup() { noPickup = true; return this; }
        Spec aim() { aim = true; return this; }
        Spec recover() { recover = true; return this; }
        Spec infinity() { infinity = true; return this; }
        Spec undead() { undead = true; return this; }
        Spec on(String effect, int ticks, int amp) { hit.add(new String[]{effect, String.valueOf(ticks), String.valueOf(amp)}); return this; }
        Spec drawing(String effect, int amp) { drawEffect = effect; drawAmp = amp; return this; }
    }

    static final Map<String, Spec> SPECS = new HashMap<>();
    /**
     * Key of the NBT string list on the arrow's persistent data that holds the part keys shot
     * applied, in call order.
     */
    static final String KEYS = "FSTSpecs";

    /**
     * Creates and registers a spec in one step; a repeated key replaces the earlier spec, since
     * HashMap.put overwrites.
     */
    static Spec s(String key) { Spec sp = new Spec(); SPECS.put(key, sp); return sp; }

    public static Spec get(String key) { return SPECS.get(key); }

    static {
        // TIPS
        s("arrow.tip.gold_nugget").dmg(0.5).xp(1.5);
        s("arrow.tip.redstone").on("slowness", 30, 4).on("mining_fatigue", 60, 1);
        s("arrow.tip.fermented").on("weakness", 100, 1);
        s("arrow.tip.puffer").on("poison", 100, 0).on("nausea", 100, 0);
        s("arrow.tip.honeycomb").on("slowness", 80, 2);
        s("arrow.tip.lapis").xp(1.3).glow(60);
        s("arrow.tip.blue_ice").on("slowness", 80, 3).dmg(1.0);
        s("arrow.tip.wart").on("hunger", 100, 2).on("nausea", 80, 0);

        // SHAFTS
        s("arrow.shaft.iron_bars").dmg(3.0).speed(0.75);
        s("arrow.shaft.cactus").dmg(1.0).on("poison", 40, 0);
        s("arrow.shaft.scaffolding").speed(1.5).dmg(-1.0);   // faster, at a damage cost
        s("arrow.shaft.gold").crit();
        s("arrow.shaft.amethyst_cluster").zap(3).dmg(0.5);
        s("arrow.shaft.chorus_plant").pierce(3);
        s("arrow.shaft.prismarine").water().dmg(1.0);
        s("arrow.shaft.obsidian").dmg(2.0).pierce(1).speed(0.9);
        s("arrow.shaft.nether_brick").fire(3);
        s("arrow.shaft.glass").dmg(2.5).noPickup();
        s("arrow.shaft.piston").knock(1.5F);
        s("arrow.shaft.soul_torch").on("slowness", 60, 1).fire(2);

        // FLETCH
        s("arrow.fletch.hide").speed(1.15);
        s("arrow.fletch.leather").knock(0.6F);
        s("arrow.fletch.wool").silent().sneak(1.3);          // quiet, and hits harder on mobs not targeting the shooter
        s("arrow.fletch.firework").thrust(1.1F);
        s("arrow.fletch.nautilus").water().speed(1.1);
        s("arrow.fletch.prismarine_crystals").glow(100).dmg(0.5);
        s("arrow.fletch.snow").on("slowness", 60, 1);
        s("arrow.fletch.map").glow(300);
        s("arrow.fletch.sunflower").day(1.3);                // stronger by day
        s("arrow.fletch.rabbit_foot").back(0.3F);            // 30% chance to get the arrow back
        s("arrow.fletch.golden_carrot").crit();
        s("arrow.fletch.vines").on("slowness", 40, 5);

        // LIMBS
        s("bow.limbs.emerald").xp(2.0);
        s("bow.limbs.amethyst").crit().mul(1.1);
        s("bow.limbs.quartz").pierce(1);
        s("bow.limbs.deepslate").mul(1.3).draw(-0.2);
        s("bow.limbs.honeycomb").on("slowness", 60, 1);
        s("bow.limbs.slime").speed(1.35).mul(0.9);
        s("bow.limbs.cherry").draw(0.25);
        s("bow.limbs.blue_ice").on("slowness", 60, 2).mul(1.05);
        s("bow.limbs.glowstone").glow(100);
        s("bow.limbs.piston").knock(1.0F);

        // STRINGS
        s("bow.string.spider_eye").on("poison", 60, 0);
        s("bow.string.gold").xp(1.5);
        s("bow.string.iron").mul(1.1).speed(1.1);
        s("bow.string.glowstone").glow(100);
        s("bow.string.phantom").floaty(0.03F);
        s("bow.string.ghast").heal(1.0F);
        s("bow.string.feather").speed(1.15);
        s("bow.string.vine").on("slowness", 60, 1);
        s("bow.string.wool").silent().sneak(1.25);
        s("bow.string.tripwire").mul(0.95);
        s("bow.string.sculk").glow(60).on("weakness", 60, 0);
        s("bow.string.fermented").on("weakness", 100, 0);

        // GRIPS
        s("bow.grip.iron").save(0.75F);
        s("bow.grip.diamond").save(0.9F);
        s("bow.grip.honey").drawing("resistance", 0);
        s("bow.grip.feather").drawing("jump_boost", 1);
        s("bow.grip.blaze").fire(4);
        s("bow.grip.melon").drawing("regeneration", 0);
        s("bow.grip.clock").night(1.3);
        s("bow.grip.compass").aim();
        s("bow.grip.spyglass").mul(1.05);
        s("bow.grip.nether_star").infinity();
        s("bow.grip.recovery").recover();
        s("bow.grip.totem").lowHp(1.6);
    }

    // ---- applying ----

    /** Applies one part's bonus to a freshly fired arrow and records the part's key on it. */
    static void shot(AbstractArrow a, LivingEntity shooter, ItemStack ammo, String key) {
        Spec sp = SPECS.get(key);
        if (sp == null) return;
        CompoundTag d = a.getPersistentData();
        // getList yields an empty list when the key is absent, so the first part starts the list.
        // Each call appends, so a key passed twice is recorded twice, and amount and hurt then
        // apply it twice.
        ListTag keys = d.getList(KEYS, Tag.TAG_STRING);
        keys.add(StringTag.valueOf(key));
        d.put(KEYS, keys);

        // Damage compounds across parts because each call starts from the arrow's current base
        // damage: base 2.0 with iron_bars gives (2.0 + 3.0) * 1.0 = 5.0, and a later deepslate
        // limb makes that 5.0 * 1.3 = 6.5.
        double dmg = (a.getBaseDamage() + sp.dmgAdd) * sp.dmgMul;
        if (a.level().isDay()) dmg *= sp.dayMul; else dmg *= sp.nightMul;
        // Applies when the shooter is below 30% of max health; with 20 max health that means below
        // 6, so the totem grip's 1.6 turns 6.5 into 10.4.
        if (shooter != null && shooter.getHealth() < shooter.getMaxHealth() * 0.3F) dmg *= sp.lowHpMul;
        // Floor, so a negative bonus cannot zero the shot.
        a.setBaseDamage(Math.max(0.5, dmg));

        // Scales the current velocity, so speed multipliers also compound: slime limbs at 1.35
        // with an iron string at 1.1 give about 1.485 times the launch speed.
        if (sp.speedMul != 1.0) a.setDeltaMovement(a.getDeltaMovement().scale(sp.speedMul));
        if (sp.pierce > 0) ArcheryEvents.pierce(a, sp.pierce);
        if (sp.crit) a.setCritArrow(true);
        if (sp.silent) a.setSilent(true);
        if (sp.noPickup) a.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Knockback and float add up across parts, while zap and burn below keep the largest value
        // seen; each reads what earlier parts stored.
        if (sp.knock > 0) d.putFloat("FSTKnock",
                d.getFloat("FSTKnock") + sp.knock);
        if (sp.water) d.putBoolean("FSTWater", true);
        if (sp.aim) d.putBoolean("FSTAim", true);
        if (sp.recover) d.putBoolean("FSTReturn", true);
        if (sp.zap > 0) d.putInt("FSTZap", Math.max(sp.zap, d.getInt("FSTZap")));
        // Every fire part calls ArcheryEvents.ignite with 100 whatever its own value; the part's
        // value goes into FSTBurn, keeping the largest across parts.
        if (sp.ignite > 0) {
            ArcheryEvents.ignite(a, 100);
            d.putInt("FSTBurn", Math.max(sp.ignite, d.getInt("FSTBurn")));
        }
        if (sp.floaty > 0) d.putFloat("FSTFloat",
                d.getFloat("FSTFloat") + sp.floaty);
        if (sp.sneakMul != 1.0) d.putBoolean("FSTSneak", true);
        if (shooter != null) {
            // Parses as infinity || (returnChance > 0 && roll < returnChance): infinity always
            // calls giveBack, and rabbit foot at 0.3 does so on about three rolls in ten. Nothing
            // happens without a shooter.
            if (sp.infinity || sp.returnChance > 0
                    && shooter.getRandom().nextFloat() < sp.returnChance) ArrowFx.giveBack(a, shooter, ammo);
        }
        d.putDouble("FSTBase", a.getBaseDamage());
    }

    static float saveChance(String key) { Spec sp = SPECS.get(key); return sp == null ? 0 : sp.save; }
    static double drawSpeed(String key) { Spec sp = SPECS.get(key); return sp == null ? 0 : sp.drawSpeed; }

    static void drawing(LivingEntity user, String key) {
        Spec sp = SPECS.get(key);
        if (sp == null || sp.drawEffect == null) return;
        MobEffectInstance e = ArcheryEvents.effect(sp.drawEffect, 30, sp.drawAmp);
        if (e != null) user.addEffect(e);
    }

    /** Adjusts the hit damage by the bonuses of every part recorded on the arrow. */
    static float amount(LivingEntity target, AbstractArrow a, float amount) {
        // Walks the keys in the order shot recorded them, so multipliers compound: both wool parts
        // on one arrow give 1.3 * 1.25 = 1.625 times damage to a mob aiming elsewhere.
        for (Tag t : a.getPersistentData().getList(KEYS, Tag.TAG_STRING)) {
            Spec sp = SPECS.get(t.getAsString());
            if (sp == null) continue;
            // Needs an owner and a Mob target whose current target is someone else, which includes
            // a mob with no target; players and other non-Mob entities never get this bonus.
            if (sp.sneakMul != 1.0 && target instanceof Mob m
                    && (a.getOwner() != null && m.getTarget() != a.getOwner()))
                amount *= (float) sp.sneakMul;
            if (sp.undead && target.isInvertedHealAndHarm()) amount += 4.0F;   // extra damage to undead
        }
        return amount;
    }

    /** Applies the on-hit effects of every part recorded on the arrow. */
    static void hurt(LivingEntity target, AbstractArrow a) {
        for (Tag t : a.getPersistentData().getList(KEYS, Tag.TAG_STRING)) {
            Spec sp = SPECS.get(t.getAsString());
            if (sp == null) continue;
            for (String[] e : sp.hit) {
                MobEffectInstance inst = ArcheryEvents.effect(e[0],
                        Integer.parseInt(e[1]), Integer.parseInt(e[2]));
                if (inst != null) target.addEffect(inst);
            }
            if (sp.glow > 0) {
                MobEffectInstance g = ArcheryEvents.effect("glowing", sp.glow, 0);
                if (g != null) target.addEffect(g);
            }
            // Heals the arrow's owner, not the target, on every hit, and only when the owner is a
            // living entity.
            if (sp.heal > 0 && a.getOwner() instanceof LivingEntity o) o.heal(sp.heal);
            // Marks the target so a kill shortly after grants more XP (see xpFactor).
            if (sp.xpMul > 1) {
                // The time is overwritten on every marking hit, while the multiplier keeps the
                // largest seen, so a lapis hit at 1.3 after a gold nugget hit at 1.5 leaves 1.5
                // with a fresh time.
                CompoundTag td = target.getPersistentData();
                td.putLong("FSTXpAt", target.level().getGameTime());
                td.putDouble("FSTXpMul",
                        Math.max(td.getDouble("FSTXpMul"), sp.xpMul));
            }
        }
    }

    static double xpFactor(LivingEntity dead) {
        CompoundTag td = dead.getPersistentData();
        // Only counts if the marking hit landed within the last 100 ticks.
        long t = td.getLong("FSTXpAt");
        // A time of 0 counts as never marked. If the mark was set at game time 1000, a death at
        // 1099 gets the stored multiplier and one at 1100 gets 1.0; the result is never below 1.0.
        return t != 0 && dead.level().getGameTime() - t < 100
                ? Math.max(1.0, td.getDouble("FSTXpMul")) : 1.0;
    }

    static Vec3 tick(AbstractArrow a, ArrowParts.Look look, Vec3 v) {
        // Builds the fletching key from the Look's index, e.g. index 13 gives
        // arrow.fletch.firework; fletchings with no spec get no thrust.
        Spec f = SPECS.get("arrow.fletch." + ArrowParts.Place.FLETCH.id(look.fletch()));
        // Multiplies the velocity once per tick in the first 15 ticks while speed is under 4.5:
        // firework at 1.1 from 3.0 goes 3.3, 3.63, 3.99, 4.39, 4.83, then stops.
        if (f != null && f.thrust > 0 && a.tickCount < 15 && v.length() < 4.5) {
            v = v.scale(f.thrust);       // early boost while the arrow is young and below the speed cap
            if (a.level().isClientSide())
                a.level().addParticle(ParticleTypes.FIREWORK,
                        a.getX(), a.getY(), a.getZ(), 0, 0, 0);
        }
        // Uses the per-arrow total that shot summed, not the spec, and adds it upward each tick,
        // e.g. 0.03 for a phantom string; arrows without gravity skip it.
        float fl = a.getPersistentData().getFloat("FSTFloat");
        if (fl > 0 && !a.isNoGravity()) v = v.add(0, fl, 0);
        return v;
    }

    private ArcherySpecs() {}
}
