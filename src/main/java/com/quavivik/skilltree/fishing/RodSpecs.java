/*
 * Maps each rod part to a fluent Spec of stat bonuses, which a static block fills once, and
 * combines the specs of the parts fitted to a tool. Every per-tool query goes through of(), which
 * reads one part per Place from the stack and skips places whose part has no spec. Additive stats
 * (lure, luck, double-catch, treasure, xp) are summed, the cast multiplier is a product, and
 * loyalty takes the largest value. tridentHit walks the same specs for one hit, adjusting damage
 * in spec order and applying effects to the target, while applyHoldEffects applies held effects
 * from both hands.
 */
package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.archery.ArcheryEvents;
import com.quavivik.skilltree.fishing.RodParts.Part;
import com.quavivik.skilltree.fishing.RodParts.Place;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Data-driven rod part registry: every part declares the stat(s) it grants when fitted to a rod or trident.
 */
public final class RodSpecs {

    /** Fluent mutable spec: fishing stats plus trident on-hit effects and a held effect. */
    public static final class Spec {
        /**
         * Fields are package-private and read directly by the query methods below. Unset numbers
         * default to zero or false, except castMul, xpMul and sneakMul, which default to 1.0 so
         * that an unset multiplier leaves the value unchanged.
         */
        int lure, luck, rainLure, nightLuck, xp, loyalty;
        double dbl, treasure, castMul = 1.0, dmg, waterDmg, xpMul = 1.0, sneakMul = 1.0, knock;
        boolean lava, autoReel, chime, cook, toInventory, pull, lightningRain, undead, teleport;
        int ignite, freeze, glow;
        String holdEffect;
        /**
         * Each entry holds an effect name, a duration and an amplifier, all as strings that
         * tridentHit parses back with Integer.parseInt. Calling on() twice appends two entries, as
         * REDSTONE_WRAP does.
         */
        final List<String[]> hit = new ArrayList<>();

        Spec lure(int i) { lure = i; return this; }
        Spec luck(int i) { luck = i; return this; }
        Spec rain(int i) { rainLure = i; return this; }
        Spec night(int i) { nightLuck = i; return this; }
        Spec xp(int i) { xp = i; return this; }
        Spec dbl(double d) { dbl = d; return this; }
        Spec treasure(double d) { treasure = d; return this; }
        Spec cast(double m) { castMul = m; return this; }
        Spec lava() { lava = true; return this; }
        Spec auto() { autoReel = true; return this; }
        Spec chime() { chime = true; return this; }
        Spec cook() { cook = true; return this; }
        Spec inv() { toInventory = true; return this; }
        Spec pull() { pull = true; return this; }
        Spec hold(String eff) { holdEffect = eff; return this; }
        Spec dmg(double d) { dmg = d; return this; }
        Spec waterDmg(double d) { waterDmg = d; return this; }
        Spec xpMul(double m) { xpMul = m; return this; }
        Spec sneak(double m) { sneakMul = m; return this; }
        Spec knock(double k) { knock = k; return this; }
        Spec loyalty(int l) { loyalty = l; return this; }
        Spec storm() { lightningRain = true; return this; }
        Spec undead() { undead = true; return this; }
        Spec teleport() { teleport = true; return this; }
        Spec fire(int s) { ignite = s; return this; }
        Spec freeze(int t) { freeze = t; return this; }
        Spec glow(int t) { glow = t; return this; }
        Spec on(String eff, int t, int a) { hit.add(new String[]{eff, String.valueOf(t), String.valueOf(a)}); return this; }

        /** True iff this part grants any fishing special beyond plain lure, luck and double-catch bonuses. */
        public boolean special() {
            // Any castMul other than 1.0 counts, whether it speeds or slows the cast. Trident-side
            // fields such as dmg, knock, loyalty and hit effects are not considered here.
            return lava || autoReel || chime || cook || toInventory || pull || holdEffect != null
                    || xp > 0 || treasure > 0 || castMul != 1.0 || rainLure > 0 || nightLuck > 0;
        }
    }

    /**
     * A part that never goes through s() has no entry, so get returns null for it. A part
     * registered with no setters, like DIAMOND_HANDLE, gets an all-default spec that adds nothing
     * but is still non-null.
     */
    static final Map<Part, Spec> SPECS = new EnumMap<>(Part.class);

    static {
        // Each s() call stores a fresh spec and the chained setters configure that stored
        // instance. Registering the same part twice would replace the earlier spec.
        s(Part.LEATHER_HANDLE).lure(1);
        s(Part.DIAMOND_HANDLE);
        s(Part.EMERALD_HANDLE).luck(1).xp(2);
        s(Part.COPPER_HANDLE).rain(1);
        s(Part.QUARTZ_HANDLE).dbl(0.05);
        s(Part.OBSIDIAN_HANDLE).cast(0.8);
        s(Part.CHERRY_HANDLE).luck(1);
        s(Part.DARK_OAK_HANDLE).night(1);
        s(Part.BONE_HANDLE).xp(3);
        s(Part.SLIME_HANDLE).cast(1.3).lure(1);
        s(Part.LAPIS_HANDLE).xp(4);
        s(Part.REDSTONE_HANDLE).chime();
        s(Part.BLAZE_HANDLE).hold("fire_resistance");
        s(Part.IRON_REEL).dbl(0.03);
        s(Part.QUARTZ_REEL).dbl(0.05);
        s(Part.LAPIS_REEL).xp(3);
        s(Part.OBSIDIAN_REEL).treasure(0.03);
        s(Part.BONE_REEL).luck(1);
        s(Part.SLIME_REEL);
        s(Part.HONEY_REEL).treasure(0.05);
        s(Part.ECHO_REEL).chime();
        s(Part.PRISMARINE_REEL).rain(1);
        s(Part.BLAZE_REEL).cook();
        s(Part.ENDER_REEL).inv();
        s(Part.CHERRY_REEL).luck(1).xp(1);
        s(Part.GLOW_REEL).night(1);
        s(Part.COPPER_LINE).rain(1);
        s(Part.DIAMOND_LINE).luck(2);
        s(Part.EMERALD_LINE).luck(1).xp(2);
        s(Part.AMETHYST_LINE).chime();
        s(Part.ECHO_LINE).dbl(0.08);
        s(Part.KELP_LINE).lure(1);
        s(Part.SPIDER_LINE).lure(1).dbl(0.03);
        s(Part.CHAIN_LINE).pull().treasure(0.02);
        s(Part.REDSTONE_LINE).auto();
        s(Part.LAPIS_LINE).xp(3);
        s(Part.OBSIDIAN_LINE).lava();
        s(Part.SLIME_LINE).cast(1.4);
        s(Part.BLAZE_LINE).lava().cook();
        s(Part.ENDER_LINE).inv();
        s(Part.COPPER_TIP).dbl(0.08).rain(1);
        s(Part.QUARTZ_TIP).dbl(0.12);
        s(Part.LAPIS_TIP).dbl(0.05).xp(3);
        s(Part.AMETHYST_TIP).dbl(0.1).luck(1);
        s(Part.ECHO_TIP).dbl(0.2);
        s(Part.OBSIDIAN_TIP).dbl(0.15).treasure(0.03);
        s(Part.BONE_TIP).dbl(0.1).xp(1);
        s(Part.REDSTONE_TIP).dbl(0.1).lure(1);
        s(Part.GLOW_TIP).dbl(0.1).night(1);
        s(Part.ENDER_TIP).dbl(0.1).inv();
        s(Part.SLIME_TIP).dbl(0.1).cast(1.2);
        s(Part.CHERRY_TIP).dbl(0.1).xp(2);
        s(Part.HONEY_TIP).dbl(0.05).treasure(0.08);
        s(Part.OAK_BOBBER).cast(1.15);
        s(Part.COPPER_BOBBER).rain(1);
        s(Part.DIAMOND_BOBBER).luck(2);
        s(Part.EMERALD_BOBBER).luck(1).xp(2);
        s(Part.AMETHYST_BOBBER).chime();
        s(Part.PRISMARINE_BOBBER).lure(1).rain(1);
        s(Part.LAPIS_BOBBER).xp(4);
        s(Part.REDSTONE_BOBBER).auto();
        s(Part.ECHO_BOBBER).dbl(0.15);
        s(Part.CHERRY_BOBBER).luck(1);
        s(Part.HONEY_BOBBER).treasure(0.08);
        s(Part.IRON_BOBBER).dbl(0.08);
        s(Part.QUARTZ_BOBBER).dbl(0.05).lure(1);
        s(Part.BLAZE_BOBBER).cook();
        s(Part.KELP_WRAP).waterDmg(3.0);
        s(Part.CORAL_WRAP).hold("water_breathing");
        s(Part.LEATHER_WRAP);
        s(Part.CHAIN_WRAP).dmg(2.0).knock(0.5);
        s(Part.SLIME_WRAP).knock(1.5);
        s(Part.ENDER_WRAP).loyalty(3);
        s(Part.GLOW_WRAP).glow(200);
        s(Part.REDSTONE_WRAP).on("slowness", 25, 4).on("mining_fatigue", 60, 1);
        s(Part.LAPIS_WRAP).xpMul(1.5);
        s(Part.SHULKER_WRAP).on("levitation", 30, 0);
        s(Part.IRON_PRONGS).dmg(1.5);
        s(Part.GOLD_PRONGS).dmg(1.0).xpMul(1.5);
        s(Part.COPPER_PRONGS).storm();
        s(Part.QUARTZ_PRONGS).undead();
        s(Part.OBSIDIAN_PRONGS).dmg(4.0);
        s(Part.BONE_PRONGS).knock(1.2);
        s(Part.ENDER_PRONGS).teleport();
        s(Part.BLAZE_PRONGS).fire(6);
        s(Part.FROST_PRONGS).freeze(300).on("slowness", 60, 2);
        s(Part.ECHO_PRONGS).sneak(1.6);
        s(Part.CORAL_PRONGS).waterDmg(2.5);
    }

    /**
     * Returns the same instance it put in the map, which is what lets the static block chain
     * setters onto the registered spec.
     */
    static Spec s(Part part) {
        Spec sp = new Spec();
        SPECS.put(part, sp);
        return sp;
    }

    /** The spec for a part, or {@code null} when it grants nothing. */
    public static Spec get(Part part) {
        // A null part short-circuits to null instead of reaching the map.
        return part == null ? null : SPECS.get(part);
    }

    static List<Spec> of(ItemStack tool) {
        List<Spec> out = new ArrayList<>();
        // A tool that is not upgradable yields an empty list, so every sum below returns its
        // neutral value: 0 for sums and 1.0 for cast.
        if (!RodParts.upgradable(tool)) return out;
        // Specs are collected in Place declaration order, which is also the order in which
        // tridentHit applies them.
        for (Place place : Place.values()) {
            Spec sp = get(RodParts.part(tool, place));
            if (sp != null) out.add(sp);
        }
        return out;
    }

    static int lure(ItemStack rod, Level level) {
        int v = 0;
        // rainLure counts only when a level is given and it is raining. For example, COPPER_HANDLE
        // (rain 1) plus KELP_LINE (lure 1) gives 2 in rain and 1 when dry.
        for (Spec sp : of(rod)) v += sp.lure + (level != null && level.isRaining() ? sp.rainLure : 0);
        return v;
    }

    static int luck(ItemStack rod, Level level) {
        int v = 0;
        // nightLuck counts only when a level is given and it is not day. A null level disables
        // both the rain and night bonuses.
        for (Spec sp : of(rod)) v += sp.luck + (level != null && !level.isDay() ? sp.nightLuck : 0);
        return v;
    }

    static double dbl(ItemStack rod) {
        double v = 0;
        for (Spec sp : of(rod)) v += sp.dbl;
        return v;
    }

    /** Summed treasure chance from this rod's parts. */
    public static double treasure(ItemStack rod) {
        double v = 0;
        for (Spec sp : of(rod)) v += sp.treasure;
        return v;
    }

    static int xp(ItemStack rod) {
        int v = 0;
        for (Spec sp : of(rod)) v += sp.xp;
        return v;
    }

    static double cast(ItemStack rod) {
        double v = 1.0;
        // The multipliers compound. SLIME_LINE 1.4 with OBSIDIAN_HANDLE 0.8 gives 1.4 × 0.8 =
        // 1.12, and a rod with no specs casts at 1.0.
        for (Spec sp : of(rod)) v *= sp.castMul;
        return v;
    }

    static boolean any(ItemStack rod, Predicate<Spec> p) {
        // Stops at the first spec that matches. A non-upgradable tool always gives false.
        for (Spec sp : of(rod)) if (p.test(sp)) return true;
        return false;
    }

    /**
     * Apply every held part's {@code hold} effect to the player as a short ({@code 50} tick)
     * effect, meant to be re-applied while the item stays in hand.
     */
    static void applyHoldEffects(Player p) {
        // Both hands are scanned, so a hold part works from either hand. Two parts with the same
        // effect lead to two addEffect calls.
        for (ItemStack st : new ItemStack[]{p.getMainHandItem(), p.getOffhandItem()})
            for (Spec sp : of(st)) {
                if (sp.holdEffect == null) continue;
                // Effects use amplifier 0 and last 50 ticks. Names for which effectOf returns null
                // are skipped silently.
                MobEffectInstance e = ArcheryEvents.effectOf(sp.holdEffect, 50, 0);
                if (e != null) p.addEffect(e);
            }
    }

    static int loyalty(ItemStack st) {
        int v = 0;
        // Takes the maximum instead of a sum, so ENDER_WRAP alone gives 3 and further loyalty
        // parts cannot push it past the largest single value.
        for (Spec sp : of(st)) v = Math.max(v, sp.loyalty);
        return v;
    }

    /**
     * Apply every part's on-hit effects (bonus damage, wet/undead/sneak bonuses, status effects,
     * glow, ignite, freeze, knockback, XP multiplier, teleport, lightning) for one trident hit,
     * and return the adjusted damage.
     */
    static float tridentHit(LivingEntity t, ItemStack st, Entity owner, Entity direct, float amount) {
        Level level = t.level();
        // The wet bonus needs a non-null owner; after that, either the owner or the target being
        // in water or rain is enough.
        boolean wet = owner != null && (owner.isInWaterOrRain() || t.isInWaterOrRain());
        for (Spec sp : of(st)) {
            // Within one spec the flat additions come before the sneak multiply. A later spec's
            // flat bonus is therefore not scaled by an earlier multiplier. For example, 8 damage
            // with ECHO_PRONGS on an unaware mob becomes 8 × 1.6 = 12.8.
            amount += (float) sp.dmg;
            if (wet) amount += (float) sp.waterDmg;
            // Targets whose heal and harm are inverted take a flat 4 extra damage from an undead
            // part.
            if (sp.undead && t.isInvertedHealAndHarm()) amount += 4.0F;
            // The sneak multiplier applies only to Mob targets whose current target is not the
            // owner. Non-mob targets and ownerless hits are unaffected.
            if (sp.sneakMul != 1.0 && t instanceof Mob m && owner != null && m.getTarget() != owner)
                amount *= (float) sp.sneakMul;
            for (String[] e : sp.hit) {
                // The duration and amplifier strings were written by on() with String.valueOf, so
                // they parse back to the same ints.
                MobEffectInstance inst = ArcheryEvents.effectOf(e[0], Integer.parseInt(e[1]), Integer.parseInt(e[2]));
                if (inst != null) t.addEffect(inst);
            }
            if (sp.glow > 0) {
                MobEffectInstance g = ArcheryEvents.effectOf("glowing", sp.glow, 0);
                if (g != null) t.addEffect(g);
            }
            if (sp.ignite > 0) ArcheryEvents.igniteOf(t, sp.ignite);
            // Keeps the larger of the current frozen ticks and the spec value, so a hit never
            // shortens an existing freeze.
            if (sp.freeze > 0) t.setTicksFrozen(Math.max(t.getTicksFrozen(), sp.freeze));
            if (sp.knock > 0 && owner != null) {
                // This is the horizontal vector from the owner to the target. Passing its negated
                // components to knockback pushes the target away from the owner. The length check
                // skips the case where both stand at nearly the same spot and there is no usable
                // direction.
                Vec3 v = t.position().subtract(owner.position()).multiply(1, 0, 1);
                if (v.lengthSqr() > 1.0E-4) t.knockback(sp.knock, -v.x, -v.z);
            }
            if (sp.xpMul > 1.0) {
                // The hit's game time and the largest multiplier seen are stamped into the
                // target's persistent data. getDouble returns 0 when the key is absent, so the
                // first write stores the spec's value.
                t.getPersistentData().putLong("FSTXpAt", level.getGameTime());
                t.getPersistentData().putDouble("FSTXpMul", Math.max(t.getPersistentData().getDouble("FSTXpMul"), sp.xpMul));
            }
            if (sp.teleport && level instanceof ServerLevel) {
                // Makes up to 16 random tries within ±8 blocks horizontally and from -8 to +7
                // vertically. It stops at the first success and plays the chorus sound there. If
                // every try fails, the target stays put.
                for (int i = 0; i < 16; i++) {
                    double x = t.getX() + (t.getRandom().nextDouble() - 0.5) * 16.0;
                    double y = t.getY() + (t.getRandom().nextInt(16) - 8);
                    double z = t.getZ() + (t.getRandom().nextDouble() - 0.5) * 16.0;
                    if (t.randomTeleport(x, y, z, true)) {
                        level.playSound(null, t.getX(), t.getY(), t.getZ(), SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.NEUTRAL, 1, 1);
                        break;
                    }
                }
            }
            // A thrown trident hitting a target under rain calls down lightning.
            if (sp.lightningRain && direct instanceof ThrownTrident && level instanceof ServerLevel serverLevel
                    && serverLevel.isRainingAt(t.blockPosition())) {
                // create may return null, so the bolt is spawned only when one exists. It is
                // placed at the target's position and credited to the owner only when the owner is
                // a server player.
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(serverLevel);
                if (bolt != null) {
                    bolt.moveTo(t.getX(), t.getY(), t.getZ());
                    if (owner instanceof ServerPlayer sp2) bolt.setCause(sp2);
                    serverLevel.addFreshEntity(bolt);
                }
            }
        }
        // The result carries the adjustments from every spec, applied cumulatively in Place order.
        return amount;
    }

    /**
     * Private constructor, since the class holds only static data and helpers.
     */
    private RodSpecs() {
    }
}
