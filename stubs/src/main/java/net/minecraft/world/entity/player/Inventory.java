// Stand-in for net.minecraft.world.entity.player.Inventory (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory: slots 0-35 main (0-8 hotbar), 36-39 armor (feet, legs, chest, head),
 * 40 offhand; {@link #selected} is the hotbar slot in hand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }


    // ---- slot addressing ----

    private NonNullList<ItemStack> listFor(int slot) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot < l.size()) return l;
            slot -= l.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot < l.size()) return slot;
            slot -= l.size();
        }
        return -1;
    }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        NonNullList<ItemStack> l = slot < 0 ? null : listFor(slot);
        return l == null ? ItemStack.EMPTY : l.get(indexIn(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        NonNullList<ItemStack> l = slot < 0 ? null : listFor(slot);
        if (l != null) l.set(indexIn(slot), stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        NonNullList<ItemStack> l = slot < 0 ? null : listFor(slot);
        if (l == null) return ItemStack.EMPTY;
        int i = indexIn(slot);
        ItemStack s = l.get(i);
        if (s.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = s.split(count);
        if (s.isEmpty()) l.set(i, ItemStack.EMPTY);
        setChanged();
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        NonNullList<ItemStack> l = slot < 0 ? null : listFor(slot);
        if (l == null) return ItemStack.EMPTY;
        int i = indexIn(slot);
        ItemStack s = l.get(i);
        l.set(i, ItemStack.EMPTY);
        return s;
    }

    public void removeItem(ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments)
            for (int i = 0; i < l.size(); i++)
                if (l.get(i) == stack) { l.set(i, ItemStack.EMPTY); setChanged(); return; }
    }

    @Override public void setChanged() { timesChanged++; }
    public int getTimesChanged() { return timesChanged; }

    /**
     * Unlike the game, which accepts any player near enough to the owner, only the owning player
     * itself passes here.
     */
    @Override public boolean stillValid(Player p) { return p == player && !player.isRemoved(); }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.EMPTY);
        setChanged();
    }

    // ---- adding ----

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean canStack(ItemStack have, ItemStack add) {
        return !have.isEmpty() && ItemStack.isSameItemSameComponents(have, add) && have.isStackable()
                && have.getCount() < have.getMaxStackSize();
    }

    /** Slot index of a stack the given stack could merge into (selected, then offhand, then main), or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (canStack(getItem(selected), stack)) return selected;
        if (canStack(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (canStack(items.get(i), stack)) return i;
        return -1;
    }

    /**
     * Adds as much of the stack as fits (merging first, then empty main slots); the given stack
     * keeps the remainder. True if all of it went in (creative players always succeed).
     */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) {
            if (getItem(slot).isEmpty()) {
                setItem(slot, stack.copyAndClear());
                return true;
            }
            return false;
        }
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target >= 0) {
                ItemStack have = getItem(target);
                int move = Math.min(stack.getCount(), Math.min(have.getMaxStackSize(), getMaxStackSize()) - have.getCount());
                if (move <= 0) break;
                have.grow(move);
                stack.shrink(move);
                setChanged();
                continue;
            }
            int free = getFreeSlot();
            if (free < 0) break;
            int move = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.split(move));
            setChanged();
        }
        if (!stack.isEmpty() && player != null && player.getAbilities().instabuild) {
            stack.setCount(0);
            return true;
        }
        return stack.isEmpty();
    }


    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments)
            for (ItemStack s : l) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }



    /** Equipment slot view used by Player.getItemBySlot. */
    ItemStack get(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getSelected();
            case OFFHAND -> offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    void set(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> { if (isHotbarSlot(selected)) items.set(selected, stack); }
            case OFFHAND -> offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> armor.set(slot.getIndex(), stack);
            case BODY -> {}
        }
        setChanged();
    }

}
