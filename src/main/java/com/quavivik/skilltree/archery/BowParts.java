/*
 * Describes a built bow as three part indexes (limbs, string, grip), each an ordinal into its own
 * enum of ingredient items, where index 0 is the plain part. Place maps a site to its enum, so
 * callers can look up counts, items and ids by site and index. Look holds the three indexes and
 * saves them as three bytes in one compound under TAG on the stack. read and write move a Look to
 * and from a stack through StackNbt, and tooltip turns a Look into translated lines.
 */
package com.quavivik.skilltree.archery;

import com.quavivik.skilltree.StackNbt;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A built bow: limbs, a string and a grip, each picked from a list of parts. Stored as a compound
 * under {@link #TAG}; a bow with no parts reads as {@link Look#PLAIN}.
 */
public final class BowParts {
	private BowParts() {}

	/**
	 * write removes this key for a plain bow, so a stack without it reads as plain.
	 */
	public static final String TAG = "FSTBow";

	/** The three part sites, in build order (limbs, then string, then grip). */
	public enum Place {
		LIMBS, STRING, GRIP;

		/**
		 * Site name used inside translation keys, e.g. LIMBS gives "limbs".
		 */
		public String key() {
			return name().toLowerCase(Locale.ROOT);
		}

		public int count() {
			return switch (this) {
				case LIMBS -> Limbs.values().length;
				case STRING -> Str.values().length;
				case GRIP -> Grip.values().length;
			};
		}

		/**
		 * part must lie within count(); otherwise the array lookup throws.
		 */
		public Item item(int part) {
			return switch (this) {
				case LIMBS -> Limbs.values()[part].item;
				case STRING -> Str.values()[part].item;
				case GRIP -> Grip.values()[part].item;
			};
		}

		/** The part's lowercased enum name: the id behind its translation keys. */
		public String id(int part) {
			String name = switch (this) {
				case LIMBS -> Limbs.values()[part].name();
				case STRING -> Str.values()[part].name();
				case GRIP -> Grip.values()[part].name();
			};
			return name.toLowerCase(Locale.ROOT);
		}
	}

	public enum Limbs {
		/**
		 * The stored index is the ordinal, so reordering or inserting constants changes what saved
		 * bows read as; WOOD at 0 is the plain limbs.
		 */
		WOOD(Items.STICK), IRON(Items.IRON_INGOT), BAMBOO(Items.BAMBOO), BLAZE(Items.BLAZE_ROD),
		GOLD(Items.GOLD_INGOT), DIAMOND(Items.DIAMOND), NETHERITE(Items.NETHERITE_INGOT),
		BONE(Items.BONE), PRISMARINE(Items.PRISMARINE_CRYSTALS), OBSIDIAN(Items.OBSIDIAN),
		COPPER(Items.COPPER_INGOT), END_ROD(Items.END_ROD), EMERALD(Items.EMERALD),
		AMETHYST(Items.AMETHYST_SHARD), QUARTZ(Items.QUARTZ), DEEPSLATE(Items.COBBLED_DEEPSLATE),
		HONEYCOMB(Items.HONEYCOMB), SLIME(Items.SLIME_BALL), CHERRY(Items.CHERRY_PLANKS),
		BLUE_ICE(Items.BLUE_ICE), GLOWSTONE(Items.GLOWSTONE), PISTON(Items.PISTON);

		public final Item item;

		Limbs(Item item) {
			this.item = item;
		}
	}

	public enum Str {
		PLAIN(Items.STRING), CHAIN(Items.CHAIN), WEB(Items.COBWEB), AMETHYST(Items.AMETHYST_SHARD),
		SLIME(Items.SLIME_BALL), REDSTONE(Items.REDSTONE), ECHO(Items.ECHO_SHARD),
		LEAD(Items.LEAD), BLAZE(Items.BLAZE_POWDER), KELP(Items.DRIED_KELP),
		SPIDER_EYE(Items.SPIDER_EYE), GOLD(Items.GOLD_NUGGET), IRON(Items.IRON_NUGGET),
		GLOWSTONE(Items.GLOWSTONE_DUST), PHANTOM(Items.PHANTOM_MEMBRANE), GHAST(Items.GHAST_TEAR),
		FEATHER(Items.FEATHER), VINE(Items.VINE), WOOL(Items.WHITE_WOOL), TRIPWIRE(Items.TRIPWIRE_HOOK),
		SCULK(Items.SCULK_VEIN), FERMENTED(Items.FERMENTED_SPIDER_EYE);

		public final Item item;

		Str(Item item) {
			this.item = item;
		}
	}

	public enum Grip {
		/**
		 * Items may repeat across sites (STRING here and in Str, EMERALD here and in Limbs), which
		 * is harmless because partOf searches one site at a time.
		 */
		PLAIN(Items.STRING), HIDE(Items.RABBIT_HIDE), FOOT(Items.RABBIT_FOOT),
		PHANTOM(Items.PHANTOM_MEMBRANE), LEATHER(Items.LEATHER), SUGAR(Items.SUGAR),
		MAGMA(Items.MAGMA_CREAM), GLOW_BERRIES(Items.GLOW_BERRIES), EMERALD(Items.EMERALD),
		NAUTILUS(Items.NAUTILUS_SHELL), IRON(Items.IRON_INGOT), DIAMOND(Items.DIAMOND),
		HONEY(Items.HONEY_BOTTLE), FEATHER(Items.FEATHER), BLAZE(Items.BLAZE_POWDER),
		MELON(Items.GLISTERING_MELON_SLICE), CLOCK(Items.CLOCK), COMPASS(Items.COMPASS),
		SPYGLASS(Items.SPYGLASS), NETHER_STAR(Items.NETHER_STAR),
		RECOVERY(Items.RECOVERY_COMPASS), TOTEM(Items.TOTEM_OF_UNDYING);

		public final Item item;

		Grip(Item item) {
			this.item = item;
		}
	}

	/** The parts on one bow; 0 in a slot means plain. */
	public record Look(int limbs, int string, int grip) {
		public static final Look PLAIN = new Look(0, 0, 0);

		public int get(Place slot) {
			return switch (slot) {
				case LIMBS -> limbs;
				case STRING -> string;
				case GRIP -> grip;
			};
		}

		/**
		 * Returns a new Look without range-checking part; load clamps on the way back in.
		 */
		public Look with(Place slot, int part) {
			return new Look(
					slot == Place.LIMBS ? part : limbs,
					slot == Place.STRING ? part : string,
					slot == Place.GRIP ? part : grip);
		}

		public boolean plain() {
			return limbs == 0 && string == 0 && grip == 0;
		}

		public Limbs limbsPart() {
			return Limbs.values()[limbs];
		}

		public Str stringPart() {
			return Str.values()[string];
		}

		public Grip gripPart() {
			return Grip.values()[grip];
		}

		/** A single number unique to each combination of parts; 0 for a plain bow. */
		public int code() {
			// Mixed-radix packing with 22 strings and 22 grips: Look(1, 2, 3) gives (1*22+2)*22+3
			// = 531. Each in-range combination gets a distinct number.
			return (limbs * Str.values().length + string) * Grip.values().length + grip;
		}

		public CompoundTag save() {
			CompoundTag t = new CompoundTag();
			// Byte casts keep the values intact because every enum has fewer than 128 constants.
			t.putByte("l", (byte) limbs);
			t.putByte("s", (byte) string);
			t.putByte("g", (byte) grip);
			return t;
		}

		public static Look load(CompoundTag t) {
			if (t == null) return PLAIN;
			// Absent keys read as 0. Any byte outside its enum's range falls back to the plain
			// part instead of throwing later in limbsPart and the others.
			return new Look(clamp(t.getByte("l"), Limbs.values().length),
					clamp(t.getByte("s"), Str.values().length),
					clamp(t.getByte("g"), Grip.values().length));
		}

		private static int clamp(int v, int n) {
			// E.g. clamp(25, 22) and clamp(-3, 22) both give 0.
			return v >= 0 && v < n ? v : 0;
		}
	}

	public static boolean isBow(ItemStack stack) {
		return stack.getItem() instanceof BowItem;
	}

	public static Look read(ItemStack stack) {
		CompoundTag t = StackNbt.element(stack, TAG);
		return t == null ? Look.PLAIN : Look.load(t);
	}

	public static void write(ItemStack stack, Look look) {
		// Dropping the tag for a plain look keeps stored data in step with read, which returns
		// PLAIN when the tag is missing.
		if (look.plain()) StackNbt.remove(stack, TAG);
		else StackNbt.put(stack, TAG, look.save());
	}

	/** Which part the given item is, at one site, or -1: how each craft slot validates a drop. */
	public static int partOf(Place place, Item item) {
		// Linear scan in ordinal order, so the first match wins; a plain ingredient, e.g.
		// Items.STRING at STRING, returns 0 rather than -1.
		for (int i = 0; i < place.count(); i++) if (place.item(i) == item) return i;
		return -1;
	}

	/** The part lines added to a built bow's tooltip, in build order. */
	public static void tooltip(ItemStack stack, List<Component> lines) {
		Look look = read(stack);
		// Plain bows get no lines at all, not even the title.
		if (look.plain()) return;
		lines.add(Component.translatable("bow.skilltree.title").withStyle(ChatFormatting.GRAY));
		for (Place slot : Place.values()) {
			int part = look.get(slot);
			// Each non-plain site adds a name line and an indented bonus line; Look(1,0,0) adds
			// "bow.skilltree.part.limbs.iron" and "bow.skilltree.bonus.limbs.iron".
			if (part == 0) continue;
			lines.add(Component.literal(" ").append(Component.translatable(
					"bow.skilltree.part." + slot.key() + "." + slot.id(part)))
					.withStyle(ChatFormatting.AQUA));
			lines.add(Component.literal("   ").append(Component.translatable(
					"bow.skilltree.bonus." + slot.key() + "." + slot.id(part)))
					.withStyle(ChatFormatting.DARK_AQUA));
		}
	}
}
