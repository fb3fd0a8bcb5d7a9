/*
 * Describes an arrow's make-up as three indices into the Tip, Shaft and Fletch enums, bundled in
 * the Look record. Place gives uniform access to the three enums, so partOf and tooltip can loop
 * over places instead of naming each enum. read and write move a Look to and from a compound tag
 * under TAG on the stack and store nothing for an all-plain Look, while code and ofCode pack the
 * same three indices into one int. Index 0 of each enum is the plain part.
 */
package com.quavivik.skilltree.archery;

import com.quavivik.skilltree.StackNbt;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * What an arrow is made of, part by part. The {@link Look} is stored in the arrow stack's own NBT.
 */
public final class ArrowParts {
    public static final String TAG = "FSTArrow";
    public static final int PER_ITEM = 16;

    public enum Place {
        TIP, SHAFT, FLETCH;
        /**
         * Lowercase place name, e.g. FLETCH gives fletch.
         */
        public String key() { return name().toLowerCase(Locale.ROOT); }
        public int count() {
            return switch (this) {
                case TIP -> Tip.values().length;
                case SHAFT -> Shaft.values().length;
                case FLETCH -> Fletch.values().length;
            };
        }
        public Item item(int i) {
            return switch (this) {
                case TIP -> Tip.values()[i].item;
                case SHAFT -> Shaft.values()[i].item;
                case FLETCH -> Fletch.values()[i].item;
            };
        }
        /**
         * Lowercase enum name of the i-th part in this place, e.g. SHAFT with 11 gives cactus;
         * ArcherySpecs.tick joins it to arrow.fletch. to find a spec. Like item, it throws for an
         * index outside the enum.
         */
        public String id(int i) {
            String n = switch (this) {
                case TIP -> Tip.values()[i].name();
                case SHAFT -> Shaft.values()[i].name();
                case FLETCH -> Fletch.values()[i].name();
            };
            return n.toLowerCase(Locale.ROOT);
        }
    }

    /** Tip parts; the ordinal is what is stored, so the order must not change. */
    public enum Tip {
        FLINT(Items.FLINT),                     // index 0: the plain tip
        IRON(Items.IRON_NUGGET),
        QUARTZ(Items.QUARTZ),
        BLAZE(Items.BLAZE_POWDER),
        GLOW(Items.GLOWSTONE_DUST),
        PRISMARINE(Items.PRISMARINE_SHARD),
        AMETHYST(Items.AMETHYST_SHARD),
        ECHO(Items.ECHO_SHARD),
        DIAMOND(Items.DIAMOND),
        NETHERITE(Items.NETHERITE_SCRAP),
        SPIDER_EYE(Items.SPIDER_EYE),
        WITHER_ROSE(Items.WITHER_ROSE),
        FIRE_CHARGE(Items.FIRE_CHARGE),
        SNOWBALL(Items.SNOWBALL),
        ENDER_PEARL(Items.ENDER_PEARL),
        ENDER_EYE(Items.ENDER_EYE),
        CHORUS(Items.CHORUS_FRUIT),
        COPPER(Items.COPPER_INGOT),
        INK(Items.INK_SAC),
        DRIPSTONE(Items.POINTED_DRIPSTONE),
        EMERALD(Items.EMERALD),
        GOLD_NUGGET(Items.GOLD_NUGGET),
        REDSTONE(Items.REDSTONE),
        FERMENTED(Items.FERMENTED_SPIDER_EYE),
        PUFFER(Items.PUFFERFISH),
        HONEYCOMB(Items.HONEYCOMB),
        LAPIS(Items.LAPIS_LAZULI),
        BLUE_ICE(Items.BLUE_ICE),
        WART(Items.NETHER_WART);
        public final Item item; Tip(Item i) { item = i; }
    }

    /** Shaft parts; the ordinal is what is stored, so the order must not change. */
    public enum Shaft {
        STICK(Items.STICK),             BAMBOO(Items.BAMBOO),           BONE(Items.BONE),
        END_ROD(Items.END_ROD),         BLAZE_ROD(Items.BLAZE_ROD),     CHAIN(Items.CHAIN),
        SUGAR_CANE(Items.SUGAR_CANE),            LIGHTNING_ROD(Items.LIGHTNING_ROD),         KELP(Items.KELP),
        TORCH(Items.TORCH),
        IRON_BARS(Items.IRON_BARS), CACTUS(Items.CACTUS),   SCAFFOLDING(Items.SCAFFOLDING),
        GOLD(Items.GOLD_INGOT),
        AMETHYST_CLUSTER(Items.AMETHYST_CLUSTER),
        CHORUS_PLANT(Items.CHORUS_PLANT),
        PRISMARINE(Items.PRISMARINE),
        OBSIDIAN(Items.OBSIDIAN),
        NETHER_BRICK(Items.NETHER_BRICK),
        GLASS(Items.GLASS_PANE),
        PISTON(Items.PISTON),
        SOUL_TORCH(Items.SOUL_TORCH);
        public final Item item; Shaft(Item i) { item = i; }
    }

    /** Fletching parts; the ordinal is what is stored, so the order must not change. */
    public enum Fletch {
        FEATHER(Items.FEATHER),                 PHANTOM(Items.PHANTOM_MEMBRANE),
        SLIME(Items.SLIME_BALL),                GHAST(Items.GHAST_TEAR),
        GUNPOWDER(Items.GUNPOWDER),             SHULKER(Items.SHULKER_SHELL),
        GLOW_INK(Items.GLOW_INK_SAC),           DRAGON_BREATH(Items.DRAGON_BREATH),
        PAPER(Items.PAPER),                     MAGMA(Items.MAGMA_CREAM),
        HIDE(Items.RABBIT_HIDE),    LEATHER(Items.LEATHER),         WOOL(Items.WHITE_WOOL),
        FIREWORK(Items.FIREWORK_ROCKET),        NAUTILUS(Items.NAUTILUS_SHELL),
        PRISMARINE_CRYSTALS(Items.PRISMARINE_CRYSTALS), SNOW(Items.SNOW_BLOCK),
        MAP(Items.MAP),     SUNFLOWER(Items.SUNFLOWER), RABBIT_FOOT(Items.RABBIT_FOOT),
        GOLDEN_CARROT(Items.GOLDEN_CARROT),
        VINES(Items.TWISTING_VINES);
        public final Item item; Fletch(Item i) { item = i; }
    }

    /**
     * Indices into Tip, Shaft and Fletch; 0 in every slot is the plain arrow.
     */
    public record Look(int tip, int shaft, int fletch) {
        public static final Look PLAIN = new Look(0, 0, 0);

        public int get(Place p) {
            return switch (p) {
                case TIP -> tip;
                case SHAFT -> shaft;
                case FLETCH -> fletch;
            };
        }
        /**
         * Returns a copy with one slot replaced; callers must pass an index valid for that place,
         * since nothing here checks it.
         */
        public Look with(Place p, int v) {
            return new Look(p == Place.TIP ? v : tip, p == Place.SHAFT ? v : shaft,
                    p == Place.FLETCH ? v : fletch);
        }
        public boolean plain() {
            return tip == 0 && shaft == 0 && fletch == 0;
        }
        /**
         * These index the enum directly; Looks from load and ofCode are always in range.
         */
        public Tip tipPart()     { return Tip.values()[tip]; }
        public Shaft shaftPart() { return Shaft.values()[shaft]; }
        public Fletch fletchPart() { return Fletch.values()[fletch]; }

        // --- encoding: the three parts packed into one number ---
        public int code() {
            // Mixed-radix packing with fletch as the lowest digit: with the current 22 shafts and
            // 22 fletchings, Look(1, 2, 3) gives (1 * 22 + 2) * 22 + 3 = 531. Appending to Shaft
            // or Fletch changes existing codes; appending to Tip does not.
            return (tip * Shaft.values().length + shaft) * Fletch.values().length + fletch;
        }
        public static Look ofCode(int code) {
            int nf = Fletch.values().length, ns = Shaft.values().length;
            // Reverses code: 531 gives f = 531 % 22 = 3, s = (531 / 22) % 22 = 2, t = 531 / 484 =
            // 1.
            int f = code % nf, s = (code / nf) % ns, t = code / (nf * ns);
            // Negative codes and tips past the enum end decode to PLAIN rather than throwing.
            if (code < 0 || t >= Tip.values().length) return PLAIN;
            return new Look(t, s, f);
        }

        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            // One byte per index, so indices up to 127 survive a save and load.
            t.putByte("t", (byte) tip);
            t.putByte("s", (byte) shaft);
            t.putByte("f", (byte) fletch);
            return t;
        }
        public static Look load(CompoundTag t) {
            if (t == null) return PLAIN;
            // A missing key reads as 0 and any out-of-range byte is clamped to 0, so a damaged tag
            // still yields a valid Look that falls back to the plain part slot by slot.
            return new Look(clamp(t.getByte("t"), Tip.values().length),
                    clamp(t.getByte("s"), Shaft.values().length),
                    clamp(t.getByte("f"), Fletch.values().length));
        }
        private static int clamp(int v, int n) {
            return v >= 0 && v < n ? v : 0;
        }
    }

    /**
     * True for ArrowItem and any of its subclasses.
     */
    public static boolean isArrow(ItemStack s) {
        return s.getItem() instanceof ArrowItem;
    }

    // ---- the record ----

    /** PLAIN for any stack without stored parts. */
    public static Look read(ItemStack stack) {
        // A stack with no compound under TAG reads as PLAIN.
        CompoundTag t = StackNbt.element(stack, TAG);
        return t == null ? Look.PLAIN : Look.load(t);
    }

    public static void write(ItemStack stack, Look look) {
        // A plain Look removes the tag instead of storing zeros, so plain arrows carry no parts
        // data and read back as PLAIN.
        if (look.plain()) StackNbt.remove(stack, TAG);
        else StackNbt.put(stack, TAG, look.save());
    }

    /** The (place ordinal, index) of the part made from this item, or null if none is. */
    public static int[] partOf(Item item) {
        // Searches places in TIP, SHAFT, FLETCH order and returns the first match by item
        // identity, e.g. Items.CACTUS gives {1, 11}.
        for (Place p : Place.values())
            for (int i = 0; i < p.count(); i++)
                if (p.item(i) == item) return new int[]{p.ordinal(), i};
        return null;
    }

    // ---- display ----

    /** Lists each non-plain part and its bonus; nothing for a plain arrow. */
    public static void tooltip(ItemStack stack, List<Component> lines) {
        Look l = read(stack);
        if (l.plain()) return;
        lines.add(Component.translatable("arrow.skilltree.title").withStyle(ChatFormatting.GRAY));
        for (Place p : Place.values()) {
            int v = l.get(p);
            // Index 0 is the plain part and adds no lines.
            if (v == 0) continue;
            // Translation keys use only the lowercase part name, e.g. fletch 12 gives
            // arrow.skilltree.part.wool, so same-named parts in different places share a key.
            lines.add(Component.literal(" ")
                    .append(Component.translatable("arrow.skilltree.part." + p.id(v)))
                    .withStyle(ChatFormatting.AQUA));
            lines.add(Component.literal("   ")
                    .append(Component.translatable("arrow.skilltree.bonus." + p.id(v)))
                    .withStyle(ChatFormatting.DARK_AQUA));
        }
    }

    private ArrowParts() {}
}
