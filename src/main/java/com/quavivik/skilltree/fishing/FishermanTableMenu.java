package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.SkillTreeMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The Fisherman's Workstation's container menu: the 9-slot storage, one tool slot
 * for a rod or trident, and 7 part slots — five rod parts (grip, reel, line, tip,
 * bobber) and two trident parts (grip, prongs).
 */
public class FishermanTableMenu extends AbstractContainerMenu {
    /** Slots: 0..8 storage, 9 tool, 10..16 parts, 17..43 player inv, 44..52 hotbar. */

    /** Position of the tool slot. */
    public static final int TOOL_X = 116, TOOL_Y = 36;
    /** Size of the bench container. */
    public static final int BENCH = 8;
    /** Number of rod part slots (the rest are trident slots). */
    public static final int ROD_PARTS = 5;
    /** Part slot i (bench index i + 1) -> [x, y] on the menu; maps to {@link #PLACES}[i]. */
    public static final int[][] PART_XY = {
        {116, 58},          // 1 GRIP
        {92, 36}, {116, 14}, {140, 36}, {140, 58},   // 2..5 REEL, LINE, TIP, BOBBER
        {88, 60},           // 6 GRIP (trident)
        {146, 12}           // 7 PRONGS (trident)
    };
    /** Place of each part slot: the first five for rods, the last two for tridents. */
    public static final RodParts.Place[] PLACES = {
        RodParts.Place.GRIP, RodParts.Place.REEL, RodParts.Place.LINE, RodParts.Place.TIP,
        RodParts.Place.BOBBER, RodParts.Place.GRIP, RodParts.Place.PRONGS
    };

    private final Container storage;
    private final SimpleContainer bench;
    private final ContainerLevelAccess access;

    /** Client-side constructor (synced empty containers). */
    public FishermanTableMenu(int id, Inventory inv) {
        // These sizes (9 and 8) must match the server containers so both sides use the same slot
        // indices.
        this(id, inv, new SimpleContainer(9), new SimpleContainer(BENCH), ContainerLevelAccess.NULL);
    }

    /** Server-side constructor. */
    public FishermanTableMenu(int id, Inventory inv, Container storage, SimpleContainer bench,
                              ContainerLevelAccess access) {
        super(SkillTreeMod.FISHERMAN_TABLE_MENU.get(), id);
        this.storage = storage;
        this.bench = bench;
        this.access = access;
        // Paired with stopOpen in removed().
        storage.startOpen(inv.player);

        // 0..8 storage — vanilla 3x3 grid positions.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                addSlot(new Slot(storage, c + r * 3, 8 + c * 18, 18 + r * 18));

        // 9 tool slot (holds one rod or trident).
        addSlot(new ToolSlot(bench, 0, TOOL_X, TOOL_Y));
        // 10..16 part slots.
        for (int i = 0; i < 7; i++)
            addSlot(new PartSlot(bench, i + 1, PART_XY[i][0], PART_XY[i][1], PLACES[i], i < ROD_PARTS));
        // Player inventory + hotbar.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        // Hotbar is inventory indices 0..8; the three rows above use 9..35.
        for (int c = 0; c < 9; c++)
            addSlot(new Slot(inv, c, 8 + c * 18, 142));
    }

    /**
     * Only the active tool kind's slots are written back: 1..5 for a rod, 6..7 for a trident. For
     * any other tool the list is empty.
     */
    private void packParts() {
        ItemStack tool = bench.getItem(0);
        List<ItemStack> parts = new ArrayList<>();
        if (RodParts.isRod(tool)) {
            for (int i = 1; i <= ROD_PARTS; i++) parts.add(bench.getItem(i));
        } else if (RodParts.isTrident(tool)) {
            for (int i = ROD_PARTS + 1; i < BENCH; i++) parts.add(bench.getItem(i));
        }
        RodParts.write(tool, parts);
    }

    public ItemStack tool() { return bench.getItem(0); }

    /** Tool slot: holds one upgradable rod or trident. Placing one unpacks its fitted
     *  parts into the part slots (see {@link FishermanTableBlockEntity#unpack});
     *  taking it out clears the part slots. */
    class ToolSlot extends Slot {
        ToolSlot(Container c, int i, int x, int y) { super(c, i, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return RodParts.upgradable(stack); }
        @Override public int getMaxStackSize() { return 1; }
        /**
         * Any change to the tool slot rebuilds the part slots from the new tool, including
         * clearing them when it is emptied.
         */
        @Override public void set(ItemStack stack) {
            super.set(stack);
            FishermanTableBlockEntity.unpack(bench);
        }
        @Override public void onTake(Player player, ItemStack stack) {
            // Part slots are cleared before the tool leaves; the parts stay packed on the tool
            // itself.
            for (int i = 1; i < BENCH; i++) bench.setItem(i, ItemStack.EMPTY);
            super.onTake(player, stack);
        }
    }

    public class PartSlot extends Slot {
        public final RodParts.Place place;
        public final boolean forRod;

        PartSlot(Container c, int i, int x, int y, RodParts.Place place, boolean forRod) {
            super(c, i, x, y);
            this.place = place; this.forRod = forRod;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            ItemStack tool = bench.getItem(0);
            // Hidden slots of the other tool kind refuse items. A part must match this slot's
            // place and fit the current tool.
            return isActive() && stack.getItem() instanceof RodPartItem rp
                && rp.part.place == place && rp.part.fits(tool);
        }

        @Override
        public boolean isActive() {
            ItemStack tool = bench.getItem(0);
            return forRod ? RodParts.isRod(tool) : RodParts.isTrident(tool);
        }
        @Override public int getMaxStackSize() { return 1; }
        /**
         * Every change in a part slot repacks all parts onto the tool.
         */
        @Override public void setChanged() { super.setChanged(); packParts(); }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return result;
        ItemStack stack = slot.getItem();
        result = stack.copy();
        // Slot layout: 0..8 storage, 9 tool, 10..16 parts, 17..52 player. That makes end 53,
        // exclusive.
        int benchStart = 9, invStart = 17, end = invStart + 36;
        if (index < invStart) {
            // OUT: storage/bench -> player inventory.
            if (!this.moveItemStackTo(stack, invStart, end, true)) return ItemStack.EMPTY;
        } else {
            // IN: tools/parts to the bench (only where they fit), else storage.
            boolean moved = false;
            // The tool slot holds one item, so a tool only goes in when that slot is empty.
            if (RodParts.upgradable(stack) && !this.slots.get(benchStart).hasItem())
                moved = this.moveItemStackTo(stack, benchStart, benchStart + 1, false);
            if (!moved && stack.getItem() instanceof RodPartItem) {
                // The part goes to the first empty part slot that accepts it; mayPlace checks
                // place, fit and the tool kind.
                for (int i = benchStart + 1; i < invStart && !moved; i++) {
                    Slot s = this.slots.get(i);
                    if (s.mayPlace(stack) && !s.hasItem()) moved = this.moveItemStackTo(stack, i, i + 1, false);
                }
            }
            // Whatever fits nowhere on the bench falls back to storage 0..8. If that fails too,
            // EMPTY ends the shift-click.
            if (!moved && !this.moveItemStackTo(stack, 0, 9, false)) return ItemStack.EMPTY;
        }
        // setChanged on a part slot repacks the tool, so a partial move still updates it.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning EMPTY when nothing moved stops the caller from repeating the shift-click.
        if (stack.getCount() == result.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return result;
    }

    @Override
    public boolean stillValid(Player player) { return storage.stillValid(player); }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The bench is not emptied on close, so the tool and its parts stay on the table.
        storage.stopOpen(player); // the table keeps the tool; nothing to eject
    }
}
