package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.StackNbt;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Parts mounted on fishing rods and tridents. The equipped parts are stored in an
 * {@code SkillTreeRod} tag on the tool (part item ids + dye colors); this class writes and reads them.
 */
public final class RodParts {

    public static final String TAG = "SkillTreeRod";

    /**
     * Place keys are stored in the tool's tag, so renaming a constant orphans the parts already
     * saved under its old name. part() then returns null for that place.
     */
    public enum Place {
        GRIP, REEL, LINE, TIP, PRONGS, BOBBER;

        /** lowercase name, used as the key in the tool's tag. */
        public String key() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    /** 0 = rod only, 1 = trident only, 2 = both. */
    public enum Fits { ROD, TRIDENT, BOTH }

    public enum Part {
        // Rods ---------------------------------------------------------------
        CLOTH_GRIP(Place.GRIP, 1, Fits.ROD, 0.5),
        IRON_GRIP(Place.GRIP, 2, Fits.ROD, 2.0 / 3.0),
        NETHERITE_GRIP(Place.GRIP, 3, Fits.BOTH, 0.75),
        COPPER_REEL(Place.REEL, 1, Fits.ROD, 0),
        GOLD_REEL(Place.REEL, 2, Fits.ROD, 0),
        DIAMOND_REEL(Place.REEL, 3, Fits.ROD, 0),
        GILDED_LINE(Place.LINE, 1, Fits.ROD, 0),
        NETHERITE_LINE(Place.LINE, 2, Fits.ROD, 0),
        IRON_TIP(Place.TIP, 1, Fits.ROD, 0),
        DIAMOND_TIP(Place.TIP, 2, Fits.ROD, 0),
        NETHERITE_TIP(Place.TIP, 3, Fits.ROD, 0),

        //Tridents ------------------------------------------------------------
        STICKY_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        EXTENDED_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        TURTLE_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        WOOL_GRIP(Place.GRIP, 0, Fits.TRIDENT, 1.0 / 6.0),
        BLAZE_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        PURPUR_PRONGS(Place.PRONGS, 1, Fits.TRIDENT, 0),
        NETHERITE_PRONGS(Place.PRONGS, 2, Fits.TRIDENT,0),
        NAUTILUS_PRONGS(Place.PRONGS, 3, Fits.TRIDENT, 0),
        PRISMARINE_PRONGS(Place.PRONGS, 4, Fits.TRIDENT, 0),
        AMETHYST_PRONGS(Place.PRONGS, 5, Fits.TRIDENT, 0),

        // rod grips
        GOLDEN_GRIP(Place.GRIP, 4, Fits.ROD, 0.5),
        PRISMARINE_GRIP(Place.GRIP, 5, Fits.ROD, 0.5),
        AMETHYST_GRIP(Place.GRIP, 6, Fits.ROD, 0.5),
        BAMBOO_GRIP(Place.GRIP, 7, Fits.ROD, 0.4),

        // rod reels; the emerald reel adds +1 luck
        NETHERITE_REEL(Place.REEL, 4, Fits.ROD, 0),
        EMERALD_REEL(Place.REEL, 2, Fits.ROD, 0),
        REDSTONE_REEL(Place.REEL, 2, Fits.ROD, 0),
        AMETHYST_REEL(Place.REEL, 3, Fits.ROD, 0),

        // rod lines; glow line adds +1 luck at night; the prismarine line adds +1 lure in rain
        GLOW_LINE(Place.LINE, 3, Fits.ROD, 0),
        IRON_LINE(Place.LINE, 4, Fits.ROD, 0),
        SILK_LINE(Place.LINE, 5, Fits.ROD, 0),
        PRISMARINE_LINE(Place.LINE, 6, Fits.ROD, 0),

        // rod tips
        GOLD_TIP(Place.TIP, 4, Fits.ROD, 0),
        EMERALD_TIP(Place.TIP, 5, Fits.ROD, 0),
        PRISMARINE_TIP(Place.TIP, 6, Fits.ROD, 0),
        BLAZE_TIP(Place.TIP, 7, Fits.ROD, 0),

        // trident grips and prongs
        COPPER_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        FROST_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        ECHO_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        GILDED_GRIP(Place.GRIP, 0, Fits.TRIDENT, 0),
        SHULKER_PRONGS(Place.PRONGS, 6, Fits.TRIDENT, 0),
        WITHER_PRONGS(Place.PRONGS, 7, Fits.TRIDENT, 0),
        DIAMOND_PRONGS(Place.PRONGS, 8, Fits.TRIDENT, 0),
        GLOW_PRONGS(Place.PRONGS, 9, Fits.TRIDENT, 0),

        // rod bobbers
        GLOW_BOBBER(Place.BOBBER, 1, Fits.ROD, 0),
        SLIME_BOBBER(Place.BOBBER, 2, Fits.ROD, 0),
        GOLD_BOBBER(Place.BOBBER, 3, Fits.ROD, 0),
        MAGMA_BOBBER(Place.BOBBER, 4, Fits.ROD, 0),
        ENDER_BOBBER(Place.BOBBER, 5, Fits.ROD, 0),
        TNT_BOBBER(Place.BOBBER, 6, Fits.ROD, 0),


        // rod handles
        LEATHER_HANDLE(Place.GRIP, 0, Fits.ROD, 0.3),
        DIAMOND_HANDLE(Place.GRIP, 0, Fits.ROD, 0.8),
        EMERALD_HANDLE(Place.GRIP, 0, Fits.ROD, 0.5),
        COPPER_HANDLE(Place.GRIP, 0, Fits.ROD, 0.4),
        QUARTZ_HANDLE(Place.GRIP, 0, Fits.ROD, 0.5),
        OBSIDIAN_HANDLE(Place.GRIP, 0, Fits.ROD, 0.85),
        CHERRY_HANDLE(Place.GRIP, 0, Fits.ROD, 0.3),
        DARK_OAK_HANDLE(Place.GRIP, 0, Fits.ROD, 0.4),
        BONE_HANDLE(Place.GRIP, 0, Fits.ROD, 0.3),
        SLIME_HANDLE(Place.GRIP, 0, Fits.ROD, 0.3),
        LAPIS_HANDLE(Place.GRIP, 0, Fits.ROD, 0.4),
        REDSTONE_HANDLE(Place.GRIP, 0, Fits.ROD, 0.4),
        BLAZE_HANDLE(Place.GRIP, 0, Fits.ROD, 0.5),
        // more reels
        IRON_REEL(Place.REEL, 1, Fits.ROD, 0),
        QUARTZ_REEL(Place.REEL, 2, Fits.ROD, 0),
        LAPIS_REEL(Place.REEL, 1, Fits.ROD, 0),
        OBSIDIAN_REEL(Place.REEL, 2, Fits.ROD, 0),
        BONE_REEL(Place.REEL, 1, Fits.ROD, 0),
        SLIME_REEL(Place.REEL, 2, Fits.ROD, 0),
        HONEY_REEL(Place.REEL, 1, Fits.ROD, 0),
        ECHO_REEL(Place.REEL, 3, Fits.ROD, 0),
        PRISMARINE_REEL(Place.REEL, 2, Fits.ROD, 0),
        BLAZE_REEL(Place.REEL, 3, Fits.ROD, 0),
        ENDER_REEL(Place.REEL, 2, Fits.ROD, 0),
        CHERRY_REEL(Place.REEL, 1, Fits.ROD, 0),
        GLOW_REEL(Place.REEL, 2, Fits.ROD, 0),

        // more lines
        COPPER_LINE(Place.LINE, 0, Fits.ROD, 0),
        DIAMOND_LINE(Place.LINE, 0, Fits.ROD, 0),
        EMERALD_LINE(Place.LINE, 0, Fits.ROD, 0),
        AMETHYST_LINE(Place.LINE, 0, Fits.ROD, 0),
        ECHO_LINE(Place.LINE, 0, Fits.ROD, 0),
        KELP_LINE(Place.LINE, 0, Fits.ROD, 0),
        SPIDER_LINE(Place.LINE, 0, Fits.ROD, 0),
        CHAIN_LINE(Place.LINE, 0, Fits.ROD, 0),
        REDSTONE_LINE(Place.LINE, 0, Fits.ROD, 0),
        LAPIS_LINE(Place.LINE, 0, Fits.ROD, 0),
        OBSIDIAN_LINE(Place.LINE, 0, Fits.ROD, 0),
        SLIME_LINE(Place.LINE, 0, Fits.ROD, 0),
        BLAZE_LINE(Place.LINE, 0, Fits.ROD, 0),
        ENDER_LINE(Place.LINE, 0, Fits.ROD, 0),
        // more tips
        COPPER_TIP(Place.TIP, 0, Fits.ROD, 0),
        QUARTZ_TIP(Place.TIP, 0, Fits.ROD, 0),
        LAPIS_TIP(Place.TIP, 0, Fits.ROD, 0),
        AMETHYST_TIP(Place.TIP, 0, Fits.ROD, 0),
        ECHO_TIP(Place.TIP, 0, Fits.ROD, 0),
        OBSIDIAN_TIP(Place.TIP, 0, Fits.ROD, 0),
        BONE_TIP(Place.TIP, 0, Fits.ROD, 0),
        REDSTONE_TIP(Place.TIP, 0, Fits.ROD, 0),
        GLOW_TIP(Place.TIP, 0, Fits.ROD, 0),
        ENDER_TIP(Place.TIP, 0, Fits.ROD, 0),
        SLIME_TIP(Place.TIP, 0, Fits.ROD, 0),
        CHERRY_TIP(Place.TIP, 0, Fits.ROD, 0),
        HONEY_TIP(Place.TIP, 0, Fits.ROD, 0),

        // more bobbers
        OAK_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        COPPER_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        DIAMOND_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        EMERALD_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        AMETHYST_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        PRISMARINE_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        LAPIS_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        REDSTONE_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        ECHO_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        CHERRY_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        HONEY_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        IRON_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        QUARTZ_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),
        BLAZE_BOBBER(Place.BOBBER, 0, Fits.ROD, 0),

        // more trident grips/prongs
        KELP_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        CORAL_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        LEATHER_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0.4),
        CHAIN_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        SLIME_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        ENDER_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        GLOW_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        REDSTONE_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        LAPIS_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        SHULKER_WRAP(Place.GRIP, 0, Fits.TRIDENT, 0),
        IRON_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        GOLD_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        COPPER_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        QUARTZ_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        OBSIDIAN_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        BONE_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        ENDER_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        BLAZE_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        FROST_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        ECHO_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0),
        CORAL_PRONGS(Place.PRONGS, 0, Fits.TRIDENT, 0);

        public final Place place;
        /**
         * Many parts keep level 0, so level() reports them as "none" even when they are mounted.
         */
        public final int level;
        // rod-only / trident-only / both
        public final Fits fits;
        // break-save chance: 0 = none, 0.5 = half the time
        public final double save;

        Part(Place place, int level, Fits fits, double save) {
            this.place = place;
            this.level = level;
            this.fits = fits;
            this.save = save;
        }

        /** lowercase name, e.g. "cloth_grip". */
        public String id() {
            return this.name().toLowerCase(Locale.ROOT);
        }

        /** texture key: the id without its last '_' segment, e.g. "cloth". */
        public String tex() {
            String id = this.id();
            return id.substring(0, id.lastIndexOf('_'));
        }

        /** whether this part can be mounted on the given tool. */
        public boolean fits(ItemStack tool) {
            if (tool.getItem() instanceof FishingRodItem) {
                return this.fits != Fits.TRIDENT;
            }
            if (tool.getItem() instanceof TridentItem) {
                return this.fits != Fits.ROD;
            }
            return false;
        }
    }

    /** does this stack take parts at all (rod or trident)? */
    public static boolean upgradable(ItemStack stack) {
        return stack.getItem() instanceof FishingRodItem || stack.getItem() instanceof TridentItem;
    }

    public static boolean isRod(ItemStack tool) {
        return tool.getItem() instanceof FishingRodItem;
    }

    public static boolean isTrident(ItemStack tool) {
        return tool.getItem() instanceof TridentItem;
    }

    /**
     * the places a tool can mount parts in: rods take everything but prongs,
     * tridents only a grip and prongs.
     */
    public static boolean accepts(ItemStack tool, Place place) {
        if (isRod(tool)) {
            return place == Place.GRIP || place == Place.REEL || place == Place.LINE || place == Place.TIP || place == Place.BOBBER;
        }
        return isTrident(tool) && (place == Place.GRIP || place == Place.PRONGS);
    }

    /** the part of <tool> in <place>, or null. */
    @Nullable
    public static Part part(ItemStack tool, Place place) {
        CompoundTag t = StackNbt.element(tool, TAG);
        if (t == null || !t.contains(place.key())) {
            // A missing tag and a missing place both read as "no part".
            return null;
        }
        // The entry stores the item's registry id, not the enum name. A malformed stored string
        // makes ResourceLocation.parse throw rather than return null.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString(place.key())));
        // the stored item must be a part item that fits this tool
        return item instanceof RodPartItem rp && rp.part.fits(tool) ? rp.part : null;
    }

    /** the dye color stored for the place, or "white". */
    public static String color(ItemStack tool, Place place) {
        CompoundTag t = StackNbt.element(tool, TAG);
        return t != null && t.contains(place.key() + "_color") ? t.getString(place.key() + "_color") : "white";
    }

    /** the item of the mounted part, or EMPTY. */
    public static ItemStack partStack(ItemStack tool, Place place) {
        Part p = part(tool, place);
        if (p == null) {
            return ItemStack.EMPTY;
        }
        ItemStack st = new ItemStack(SkillTreeMod.PARTS.get(p).get());
        // wool grips keep the dye color they were mounted in
        if (p == Part.WOOL_GRIP) {
            StackNbt.putString(st, "Color", color(tool, place));
        }
        return st;
    }

    /**
     * writes the given part stacks (and their dye colors) to the tool's tag; parts that don't fit
     * the tool are skipped, and the tag is removed when nothing is mounted.
     */
    public static void write(ItemStack tool, List<ItemStack> parts) {
        if (tool.isEmpty()) {
            return;
        }

        // The old tag is read before the new one replaces it. Once put or remove runs below, the
        // previous Bonus entry is gone.
        CompoundTag old = StackNbt.element(tool, TAG);
        CompoundTag oldBonus = old == null ? new CompoundTag() : old.getCompound("Bonus");
        applyBonus(tool, oldBonus);

        // The tag is built from scratch, so anything not rewritten here, Bonus included, is
        // dropped. If two stacks share a place, the later one overwrites the earlier.
        CompoundTag t = new CompoundTag();
        for (ItemStack st : parts) {
            if (st.getItem() instanceof RodPartItem rp && rp.part.fits(tool)) {
                t.putString(rp.part.place.key(), BuiltInRegistries.ITEM.getKey(st.getItem()).toString());
                // The color key is written only when the stack has a Color. color() then falls
                // back to "white".
                if (StackNbt.tag(st).contains("Color")) {
                    t.putString(rp.part.place.key() + "_color", StackNbt.getString(st, "Color"));
                }
            }
        }

        // An empty tag is removed rather than stored, so part() and color() see null and return
        // their defaults.
        if (t.isEmpty()) {
            StackNbt.remove(tool, TAG);
        } else {
            StackNbt.put(tool, TAG, t);
        }
    }


    private static void applyBonus(ItemStack tool, CompoundTag oldBonus) {}

    /**
     * removes the old {@code Bonus} entry from the tool's tag.
     * Returns whether the tool changed.
     */
    public static boolean migrate(ItemStack tool) {
        CompoundTag t = StackNbt.element(tool, TAG);
        // Returns false without touching the stack when there is no tag or no Bonus. Callers can
        // use the result to decide whether the tool needs saving.
        if (t == null || !t.contains("Bonus")) {
            return false;
        }
        t.remove("Bonus");
        // The edited tag is written back with put, so the stack ends up holding the tag without
        // Bonus.
        StackNbt.put(tool, TAG, t);
        return true;
    }

    /** the texture key used when no part is mounted in the place. */
    public static String defaultTex(Place p) {
        // Only grips and lines have a visible default. Every other empty place renders as "none".
        return switch (p) {
            case GRIP -> "wood";
            case LINE -> "string";
            default -> "none";
        };
    }

    /** the part texture key to render for <tool> in <place>, or the no-part default — never nothing. */
    public static String texOf(ItemStack rod, Place p) {
        Part part = part(rod, p);
        return part == null ? defaultTex(p) : part.tex();
    }

    /** the tool's lure bonus from its parts, without world conditions. */
    public static int lureBonus(ItemStack rod) {
        return lureBonus(rod, null);
    }

    /** level-aware variant: the prismarine line counts only while it rains. */
    public static int lureBonus(ItemStack rod, @Nullable Level level) {
        Part line = part(rod, Place.LINE);
        // The reel's level counts directly as lure. For example, a diamond reel (3) with a silk
        // line (+1) and a slime bobber (+1) gives 5, plus the spec lure. With a null level the
        // rain check is skipped, so the prismarine line adds nothing here.
        int v = level(rod, Place.REEL);
        // the silk line adds +1 lure.
        if (line == Part.SILK_LINE) {
            v++;
        }
        // the prismarine line adds +1 lure while it is raining.
        if (line == Part.PRISMARINE_LINE && level != null && level.isRaining()) {
            v++;
        }
        // the slime bobber adds +1 lure.
        if (part(rod, Place.BOBBER) == Part.SLIME_BOBBER) {
            v++;
        }
        // plus the lure from the part specs
        return v + RodSpecs.lure(rod, level);
    }

    /** the tool's luck bonus from its parts, without world conditions. */
    public static int luckBonus(ItemStack rod) {
        return luckBonus(rod, null);
    }

    /** level-aware variant: the glow line adds more at night. */
    public static int luckBonus(ItemStack rod, @Nullable Level level) {
        int v = 0;
        Part line = part(rod, Place.LINE);
        Part tip = part(rod, Place.TIP);
        Part reel = part(rod, Place.REEL);
        Part grip = part(rod, Place.GRIP);

        // gilded, glow and prismarine lines add +1 luck.
        if (line == Part.GILDED_LINE || line == Part.GLOW_LINE || line == Part.PRISMARINE_LINE) {
            v++;
        }
        // the glow line adds another +1 at night.
        if (line == Part.GLOW_LINE && level != null && !level.isDay()) {
            v++;
        }
        // diamond, netherite and emerald tips add +1 luck.
        if (tip == Part.DIAMOND_TIP || tip == Part.NETHERITE_TIP || tip == Part.EMERALD_TIP) {
            v++;
        }
        // the emerald reel adds +1 luck.
        if (reel == Part.EMERALD_REEL) {
            v++;
        }
        // the amethyst grip adds +1 luck.
        if (grip == Part.AMETHYST_GRIP) {
            v++;
        }
        // the gold bobber adds +1 luck.
        if (part(rod, Place.BOBBER) == Part.GOLD_BOBBER) {
            v++;
        }
        // plus the luck from the part specs
        return v + RodSpecs.luck(rod, level);
    }

    /** the break-save chance of the equipped grip (0 = none, 0.5 = the cloth grip). */
    public static double saveChance(ItemStack tool) {
        // Only the grip gives a break-save chance. For example, an iron grip returns 2/3 and an
        // obsidian handle 0.85; every other place contributes nothing.
        Part g = part(tool, Place.GRIP);
        return g == null ? 0 : g.save;
    }

    /** the level of the mounted part, 0 = none. */
    public static int level(ItemStack tool, Place place) {
        // For reels this level is also the lure value used by lureBonus.
        Part p = part(tool, place);
        return p == null ? 0 : p.level;
    }

    /** the fishing rod in the main hand, else in the off hand, or EMPTY. */
    private static ItemStack heldRod(Player p) {
        // The main hand wins when both hands hold rods. Tridents are never returned, so a held
        // trident yields EMPTY.
        ItemStack main = p.getMainHandItem();
        if (main.getItem() instanceof FishingRodItem) {
            return main;
        }
        ItemStack off = p.getOffhandItem();
        return off.getItem() instanceof FishingRodItem ? off : ItemStack.EMPTY;
    }

    /** the double catch chance of the rod the player holds. */
    public static double doubleCatchChance(Player p) {
        return doubleCatchChance(heldRod(p));
    }

    /** the chance of the rod's tip, plus 20 % for the tnt bobber, plus the part specs' chance. */
    public static double doubleCatchChance(ItemStack rod) {
        // The three terms are summed without a cap. For example, a netherite tip (0.3) with a tnt
        // bobber (0.2) gives 0.5 before the spec chance is added.
        return doubleCatchChance(part(rod, Place.TIP))
                + (part(rod, Place.BOBBER) == Part.TNT_BOBBER ? 0.2 : 0.0)
                + RodSpecs.dbl(rod);
    }

    public static double doubleCatchChance(@Nullable Part tip) {
        if (tip == null) {
            return 0;
        }
        return switch (tip) {
            // Tips not listed, and every non-tip part, give 0.
            case IRON_TIP, GOLD_TIP, BLAZE_TIP -> 0.1;
            case DIAMOND_TIP, EMERALD_TIP -> 0.15;
            case NETHERITE_TIP -> 0.3;
            default -> 0;
        };
    }


    /** whether the part is special: listed here, or marked so by its spec. */
    public static boolean special(Part p) {
        return switch (p) {
            case GOLDEN_GRIP, PRISMARINE_GRIP, BAMBOO_GRIP, REDSTONE_REEL, AMETHYST_REEL,
                 GLOW_LINE, IRON_LINE, PRISMARINE_LINE, GOLD_TIP, PRISMARINE_TIP, BLAZE_TIP,
                 GLOW_BOBBER, MAGMA_BOBBER, ENDER_BOBBER -> true;
            // Parts not listed are special only when a spec exists for them and marks them
            // special. get is called twice so a missing spec short-circuits to false.
            default -> RodSpecs.get(p) != null && RodSpecs.get(p).special();
        };
    }

    /** the rod in the player's hand (any hand), or EMPTY. */
    public static ItemStack held(Player p) {
        return heldRod(p);
    }

    /** whether the rod fishes in lava: the netherite line, the magma bobber, or a spec with lava. */
    public static boolean lavaLine(ItemStack rod) {
        // Any one of the three conditions is enough for lava fishing.
        return part(rod, Place.LINE) == Part.NETHERITE_LINE
                || part(rod, Place.BOBBER) == Part.MAGMA_BOBBER
                || RodSpecs.any(rod, s -> s.lava);
    }

    /** the held rod when it can fish in lava, or EMPTY. */
    public static ItemStack heldLavaRod(Player p) {
        ItemStack rod = heldRod(p);
        // A held rod without lava support gives EMPTY, the same as holding no rod.
        return lavaLine(rod) ? rod : ItemStack.EMPTY;
    }

    private RodParts() {}
}
