/*
 * Defines every combo as a kind, an optional enchant id and a set of place=part pairs, then
 * recognises a combo by reading an item's mounted parts each time it is asked. Arrows are matched
 * through their look, bows through their stack, and rods or tridents through their parts plus,
 * when a level is given, the enchant. Each lookup scans the constants in declaration order, skips
 * other kinds, and returns the first constant whose listed places all hold the named part. A
 * per-tool mastery counter, kept through ArcheryEvents under one key, is compared against a kill
 * or catch threshold to decide awakening.
 */
package com.quavivik.skilltree.combo;

import com.quavivik.skilltree.archery.ArcheryEvents;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.fishing.RodParts;

import java.util.Locale;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The combo <b>registry</b>: what makes an item a <i>combo</i>, derived live
 * from the mounted parts, never stored. Each combo names a kind, an optional
 * enchant and the parts that make it (e.g. METEOR = fire-charge tip +
 * blaze-rod shaft + magma fletching).
 */
public enum Combo {
    METEOR (Kind.ARROW, null, "tip=fire_charge",        "shaft=blaze_rod",     "fletch=magma"),
    SINGULARITY (Kind.ARROW, null, "tip=ender_eye",          "shaft=chorus_plant",  "fletch=shulker"),
    TEMPEST (Kind.ARROW, null, "tip=copper",                 "shaft=lightning_rod", "fletch=glow_ink"),
    ICE_AGE (Kind.ARROW, null, "tip=blue_ice",               "shaft=prismarine",    "fletch=snow"),
    PLAGUE (Kind.ARROW, null, "tip=spider_eye",            "shaft=cactus",        "fletch=dragon_breath"),
    HEADHUNTER (Kind.ARROW, null, "tip=echo",                  "shaft=obsidian",      "fletch=wool"),
    NUKE (Kind.ARROW, null, "tip=netherite",               "shaft=end_rod",       "fletch=firework"),
    MIDAS (Kind.ARROW, null, "tip=gold_nugget",              "shaft=gold",          "fletch=golden_carrot"),
    POLYMORPH (Kind.ARROW, null, "tip=chorus",                 "shaft=sugar_cane",    "fletch=rabbit_foot"),
    PHOENIX       (Kind.BOW,    null,   "limbs=blaze",        "string=blaze",    "grip=magma"),
    BARRAGE       (Kind.BOW,    null,   "limbs=slime",        "string=tripwire", "grip=feather"),
    DEADEYE       (Kind.BOW,    null,   "limbs=diamond",      "string=iron",     "grip=spyglass"),
    SOUL_REAPER   (Kind.BOW,    null,   "limbs=netherite",    "string=sculk",    "grip=totem"),
    CHRONOS       (Kind.BOW,    null,   "limbs=end_rod",      "string=echo",     "grip=clock"),
    GRAVITON      (Kind.BOW,    null,   "limbs=piston",       "string=lead",     "grip=compass"),
    KING_MIDAS    (Kind.BOW,    null,   "limbs=gold",         "string=gold",     "grip=emerald"),
    SHRAPNEL      (Kind.BOW,    null,   "limbs=obsidian",     "string=chain",    "grip=iron"),
    VAMPIRE       (Kind.BOW,    null,   "limbs=bone",         "string=spider_eye","grip=melon"),
    SUMMONER      (Kind.BOW,    null,   "limbs=bamboo",       "string=lead",     "grip=leather"),
    /**
     * Only POSEIDON and ZEUS carry an enchant; ofTool makes them need it at level one or more on
     * top of their two parts.
     */
    POSEIDON  (Kind.TRIDENT, "loyalty",    "grip=coral_wrap",     "prongs=nautilus_prongs"),
    ZEUS      (Kind.TRIDENT, "channeling", "grip=copper_grip",    "prongs=copper_prongs"),
    LEVIATHAN (Kind.TRIDENT, null,         "grip=sticky_grip",     "prongs=echo_prongs"),
    KRAKEN    (Kind.TRIDENT, null,         "grip=slime_wrap",      "prongs=ender_prongs"),
    HELLFIRE  (Kind.TRIDENT, null,         "grip=blaze_grip",      "prongs=blaze_prongs"),
    PERMAFROST(Kind.TRIDENT, null,         "grip=frost_grip",      "prongs=frost_prongs"),
    TORNADO   (Kind.TRIDENT, null,         "grip=extended_grip",   "prongs=shulker_prongs"),
    EARTHQUAKE(Kind.TRIDENT, null,         "grip=chain_wrap",      "prongs=obsidian_prongs"),
    /**
     * A combo lists only the places it checks, so GOLD_RUSH tests five rod places while HARPOON
     * tests three and ignores the rest.
     */
    GOLD_RUSH   (Kind.ROD, null, "grip=golden_grip",       "reel=gold_reel",          "line=gilded_line", "tip=gold_tip", "bobber=gold_bobber"),
    HARPOON     (Kind.ROD, null, "grip=obsidian_handle",   "line=iron_line",          "tip=netherite_tip"),
    LAVA_LORD   (Kind.ROD, null, "reel=blaze_reel",        "line=blaze_line",         "bobber=magma_bobber"),
    GHOST_ANGLER(Kind.ROD, null, "reel=redstone_reel",     "line=ender_line",         "bobber=ender_bobber"),
    STORMCATCHER(Kind.ROD, null, "grip=copper_handle",   "line=copper_line",   "bobber=copper_bobber"),
    ABYSS       (Kind.ROD, null, "grip=prismarine_grip", "reel=echo_reel",     "bobber=echo_bobber"),
    SEA_LORD    (Kind.ROD, null, "grip=diamond_handle",  "line=diamond_line",  "bobber=diamond_bobber");

    public final Kind kind;
    /** The enchant id the tool must also carry to combo, or null if none is needed. */
    public final String ench;
    /**
     * Each pair's place is upper-cased later and must name a Place constant of the matching kind,
     * or valueOf throws IllegalArgumentException.
     */
    final String[][] parts; // [[place, part id], ...]

    public enum Kind { ARROW, BOW, TRIDENT, ROD }

    Combo(Kind kind, String ench, String... parts) {
        this.kind = kind;
        this.ench = ench;
        this.parts = new String[parts.length][];
        // "tip=fire_charge" splits into {"tip", "fire_charge"}; an entry without '=' would leave
        // no second element and fail on p[1] during lookup.
        for (int i = 0; i < parts.length; i++) this.parts[i] = parts[i].split("=");
    }

    /**
     * SOUL_REAPER gives "soul_reaper"; Locale.ROOT keeps the result the same under any default
     * locale.
     */
    public String id() { return name().toLowerCase(Locale.ROOT); }
    /**
     * Hands back the registry's own array rather than a copy, so writes through it change what
     * every later lookup compares.
     */
    public String[][] parts() { return parts; }

    /** The arrow combo this look assembles to, or null. */
    public static Combo of(ArrowParts.Look look) {
        for (Combo c : values()) {
            if (c.kind != Kind.ARROW) continue;
            boolean ok = true;
            for (String[] p : c.parts) {
                ArrowParts.Place pl = ArrowParts.Place.valueOf(p[0].toUpperCase(Locale.ROOT));
                // The loop does not stop at the first mismatch, so every listed place is still
                // resolved, and a bad place name throws even after a mismatch.
                if (!pl.id(look.get(pl)).equals(p[1])) { ok = false; }
            }
            // The first constant in declaration order that matches wins.
            if (ok) return c;
        }
        return null;
    }

    /** The combo this bow is assembled into, or null if it isn't a bow or matches none. */
    public static Combo ofBow(ItemStack bow) {
        if (!BowParts.isBow(bow)) return null;
        BowParts.Look look = BowParts.read(bow);
        for (Combo c : values()) {
            if (c.kind != Kind.BOW) continue;
            boolean ok = true;
            for (String[] p : c.parts) {
                BowParts.Place pl = BowParts.Place.valueOf(p[0].toUpperCase(Locale.ROOT));
                if (!pl.id(look.get(pl)).equals(p[1])) { ok = false; }
            }
            if (ok) return c;
        }
        return null;
    }

    /** The rod/trident combo this tool assembles to (parts + enchant), or null. */
    public static Combo ofTool(ItemStack tool, Level level) {
        boolean rod = RodParts.isRod(tool);
        boolean trident = RodParts.isTrident(tool);
        if (!rod && !trident) return null;
        for (Combo c : values()) {
            if (c.kind != (rod ? Kind.ROD : Kind.TRIDENT)) continue;
            boolean ok = true;
            for (String[] p : c.parts) {
                // An empty place gives a null part, which counts as a mismatch rather than an
                // error.
                RodParts.Part part = RodParts.part(tool, RodParts.Place.valueOf(p[0].toUpperCase(Locale.ROOT)));
                if (part == null || !part.id().equals(p[1])) { ok = false; }
            }
            // The enchant is checked only after all parts match and only when a level is supplied;
            // with a null level, POSEIDON matches on its parts alone.
            if (ok && c.ench != null && level != null
                    && ArcheryEvents.enchLevel(level, tool, c.ench) <= 0) ok = false;
            if (ok) return c;
        }
        return null;
    }

    /** Is this stack a live instance of this combo (bows by look, rods/tridents by parts). */
    public static boolean is(ItemStack tool, Level level, Combo c) {
        // An arrow combo always gives false here, since ofTool returns only ROD or TRIDENT kinds
        // or null.
        return c.kind == Kind.BOW ? ofBow(tool) == c : ofTool(tool, level) == c;
    }

    // ===== mastery =====

    public static final int AWAKEN_KILLS = 100;
    /** Rod catches to awaken. */
    public static final int AWAKEN_CATCHES = 200;
    /**
     * The key under which ArcheryEvents stores the mastery count on the stack.
     */
    public static final String MASTERY = "FSTMastery";

    /** The mastery count (kills or catches) this tool has scored. */
    public static int mastery(ItemStack tool) { return ArcheryEvents.count(tool, MASTERY); }
    public static void addMastery(ItemStack tool) {
        // Empty stacks are skipped, so nothing is written to them.
        if (tool.isEmpty()) return;
        ArcheryEvents.setCount(tool, MASTERY, mastery(tool) + 1);
    }
    public static int needed(ItemStack tool) {
        // Rods need 200 catches; tridents, bows and every other stack need 100 kills.
        return RodParts.isRod(tool) ? AWAKEN_CATCHES : AWAKEN_KILLS;
    }
    /**
     * A rod at 199 is not awakened and at 200 it is; the counter keeps rising after that.
     */
    public static boolean awakened(ItemStack tool) { return mastery(tool) >= needed(tool); }
}
