package com.quavivik.skilltree.archery;

import com.quavivik.skilltree.SkillTreeMod;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * One bench for two crafts, picked by what is on the base slot: arrows get their parts, or a bow
 * gets limbs, a string and a grip. A part dropped on a part slot is applied to the base item and
 * consumed; the part slots never hold anything.
 */
public class FletchingMenu extends AbstractContainerMenu {
	/** Position of the base slot. */
	public static final int ARROW_X = 80;
	public static final int ARROW_Y = 34;

	/** Positions of the three part slots. */
	public static final int[][] PART_XY = {{112, 12}, {112, 56}, {48, 56}};

	public static final int PARTS = 3;

	/** The base slot plus one slot per part. */
	private final SimpleContainer bench = new SimpleContainer(1 + PARTS);
	private final ContainerLevelAccess access;

	public FletchingMenu(int id, Inventory inv) {
		this(id, inv, ContainerLevelAccess.NULL);
	}

	public FletchingMenu(int id, Inventory inv, ContainerLevelAccess access) {
		super(SkillTreeMod.FLETCHING_MENU.get(), id);
		this.access = access;
		addSlot(new ArrowSlot(bench, 0, ARROW_X, ARROW_Y));
		// Part slots take container indices 1..PARTS; quickMoveStack counts on the player slots
		// starting just after them.
		for (int i = 0; i < PARTS; i++) addSlot(new PartSlot(bench, 1 + i, PART_XY[i][0], PART_XY[i][1], i));

		// Player inventory, then the hotbar.
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 9; c++)
				addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
		for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, 8 + c * 18, 142));
	}

	public ItemStack arrows() {
		return bench.getItem(0);
	}

	/** The base slot: takes a bow or arrows, up to 16. */
	class ArrowSlot extends Slot {
		ArrowSlot(Container c, int i, int x, int y) {
			super(c, i, x, y);
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return kind(stack) != null;
		}

		@Override
		public int getMaxStackSize() {
			// The cap applies to arrows; a bow does not stack anyway.
			return ArrowParts.PER_ITEM;
		}
	}

	// ======= the one bench, two modes by what sits on the base slot =======

	/** What the base slot holds, which picks the craft. The key names the GUI translation set. */
	public enum Kind {
		ARROWS("arrow"), BOW("bow");

		public final String key;

		Kind(String key) {
			this.key = key;
		}
	}

	public static Kind kind(ItemStack center) {
		if (center.isEmpty()) return null;
		if (BowParts.isBow(center)) return Kind.BOW;
		return ArrowParts.isArrow(center) ? Kind.ARROWS : null;
	}

	/** True when the base slot holds a bow. */
	public static boolean bow(ItemStack center) {
		return BowParts.isBow(center);
	}

	/** Which part a stack is at a slot, or -1. */
	public static int partFor(ItemStack center, int part, ItemStack dropped) {
		// Switching on null needs the case null label; without it a null kind would throw.
		return switch (kind(center)) {
			case ARROWS -> {
				int[] p = ArrowParts.partOf(dropped.getItem());
				yield p != null && p[0] == part ? p[1] : -1;
			}
			case BOW -> BowParts.partOf(BowParts.Place.values()[part], dropped.getItem());
			case null -> -1;
		};
	}

	/** The part index a slot holds, 0 for plain, reading off the right item type. */
	public static int current(ItemStack center, int part) {
		return switch (kind(center)) {
			case ARROWS -> ArrowParts.read(center).get(ArrowParts.Place.values()[part]);
			case BOW -> BowParts.read(center).get(BowParts.Place.values()[part]);
			case null -> 0;
		};
	}

	/**
	 * Writes into the given stack; the caller has to put it back in the slot to mark it changed.
	 */
	static void apply(ItemStack center, int part, int v) {
		switch (kind(center)) {
			case ARROWS -> ArrowParts.write(center, ArrowParts.read(center).with(ArrowParts.Place.values()[part], v));
			case BOW -> BowParts.write(center, BowParts.read(center).with(BowParts.Place.values()[part], v));
			default -> {}
		}
	}

	public static Item partItem(Kind k, int part, int v) {
		return switch (k) {
			case ARROWS -> ArrowParts.Place.values()[part].item(v);
			case BOW -> BowParts.Place.values()[part].item(v);
		};
	}

	/** The part's translation key, whatever the craft. */
	public static String partName(Kind k, int part, int v) {
		return switch (k) {
			case ARROWS -> "arrow.skilltree.part." + ArrowParts.Place.values()[part].id(v);
			case BOW -> "bow.skilltree.part." + BowParts.Place.values()[part].key()
					+ "." + BowParts.Place.values()[part].id(v);
		};
	}

	/** The GUI translation key for a part slot, per craft. */
	public static String slotKey(Kind k, int part) {
		String place = switch (k) {
			case ARROWS -> ArrowParts.Place.values()[part].key();
			case BOW -> BowParts.Place.values()[part].key();
		};
		return "gui.skilltree." + k.key + "." + place;
	}

	/** One part slot in either mode: every accepted drop is applied to the base item. */
	public class PartSlot extends Slot {
		public final int index;

		PartSlot(Container c, int i, int x, int y, int index) {
			super(c, i, x, y);
			this.index = index;
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			ItemStack center = bench.getItem(0);
			int part = partFor(center, index, stack);
			// Refuses the part already fitted, so the same item is not used up for no change.
			return part >= 0 && current(center, index) != part;
		}

		@Override
		public int getMaxStackSize() {
			return 1;
		}

		// Shift-clicks and direct drops both come through here.
		@Override
		public void set(ItemStack stack) {
			if (!stack.isEmpty()) {
				ItemStack center = bench.getItem(0);
				int part = partFor(center, index, stack);
				if (part >= 0) {
					apply(center, index, part);
					// Setting the base slot again marks the container changed, so the edited tag
					// gets synced to the client.
					bench.setItem(0, center);
					// With ContainerLevelAccess.NULL, the client-side menu, execute does nothing,
					// so the sound plays only on the server.
					access.execute((lvl, pos) ->
							lvl.playSound(null, pos, SoundEvents.VILLAGER_WORK_FLETCHER, SoundSource.BLOCKS, 1f, 1f));
				}
				// Clearing before super.set keeps the slot empty even for a rejected drop;
				// mayPlace is what stops an invalid item from being consumed.
				stack = ItemStack.EMPTY; // the slot keeps nothing: the part lives on the base item
			}
			super.set(stack);
		}
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack result = stack.copy();
		int invStart = 1 + PARTS;
		int end = invStart + 36;
		boolean fitted = false;
		if (index < invStart) { // fletching table -> inventory
			if (!moveItemStackTo(stack, invStart, end, true)) return ItemStack.EMPTY;
		} else { // inventory -> base slot or a matching part slot
			boolean moved = false;
			// Bows and arrows go to the base slot first; a base item is never tried against a part
			// slot.
			if (kind(stack) != null) moved = moveItemStackTo(stack, 0, 1, false);
			for (int i = 1; i < invStart && !moved; i++)
				if (slots.get(i).mayPlace(stack)) { slots.get(i).set(stack.split(1)); moved = fitted = true; }
			if (!moved) {
				// Nothing fits the bench: main inventory goes to the hotbar and the hotbar to the
				// main inventory, as in vanilla menus.
				if (index < invStart + 27) { if (!moveItemStackTo(stack, invStart + 27, end, false)) return ItemStack.EMPTY; }
				else if (!moveItemStackTo(stack, invStart, invStart + 27, false)) return ItemStack.EMPTY;
			}
		}
		if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
		else slot.setChanged();
		// No count change means nothing moved, and a fitted part ends the click; returning empty
		// stops the caller from repeating the shift-click onto a second site or the hotbar.
		if (fitted || stack.getCount() == result.getCount()) return ItemStack.EMPTY;
		slot.onTake(player, stack);
		return result;
	}

	@Override
	public boolean stillValid(Player player) {
		return stillValid(access, player, Blocks.FLETCHING_TABLE);
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		// Gives back whatever is still on the base slot when the menu closes; the part slots are
		// always empty.
		access.execute((lvl, pos) -> clearContainer(player, bench));
	}
}
