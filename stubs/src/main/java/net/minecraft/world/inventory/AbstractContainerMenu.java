// Stand-in for Minecraft's AbstractContainerMenu (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** A server/client menu: an ordered list of slots plus the stack carried on the cursor. */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public List<ItemStack> getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    public ItemStack getCarried() { return carried; }


    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** True if the block at the access position is the given block and the player is near it. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.position().distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0,
                true);
    }

    /** Called when the menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            giveOrDrop(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    private static void giveOrDrop(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /** Gives every stack in the container back to the player (dropping what does not fit). */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (!s.isEmpty()) giveOrDrop(player, s);
        }
    }





    /**
     * Moves the stack into slots [start, end) (backwards if reverse): first topping up matching
     * stacks, then filling empty slots that accept it. Shrinks the given stack; true if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /**
     * A player's click on a slot. PICKUP: button 0 picks up / places / swaps the whole stack,
     * button 1 picks up half / places one. QUICK_MOVE: shift-click via quickMoveStack. SWAP: swaps
     * with hotbar slot {@code button}. THROW: drops one (button 0) or the stack (button 1).
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (type == ClickType.PICKUP && !carried.isEmpty()) {
                if (button == 0) {
                    player.drop(carried, true);
                    carried = ItemStack.EMPTY;
                } else {
                    player.drop(carried.split(1), true);
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (type) {
            case PICKUP -> pickup(slot, button, player);
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            }
            case SWAP -> {
                ItemStack hot = player.getInventory().getItem(button);
                ItemStack here = slot.getItem();
                if (hot.isEmpty() && here.isEmpty()) return;
                if (hot.isEmpty()) {
                    if (slot.mayPickup(player)) {
                        player.getInventory().setItem(button, here);
                        slot.setByPlayer(ItemStack.EMPTY);
                        slot.onTake(player, here);
                    }
                } else if (here.isEmpty()) {
                    if (slot.mayPlace(hot)) {
                        int n = slot.getMaxStackSize(hot);
                        slot.setByPlayer(hot.split(Math.min(n, hot.getCount())));
                        if (hot.isEmpty()) player.getInventory().setItem(button, ItemStack.EMPTY);
                    }
                } else if (slot.mayPickup(player) && slot.mayPlace(hot) && hot.getCount() <= slot.getMaxStackSize(hot)) {
                    player.getInventory().setItem(button, here);
                    slot.setByPlayer(hot);
                    slot.onTake(player, here);
                }
            }
            case THROW -> {
                if (!carried.isEmpty() || !slot.hasItem()) return;
                ItemStack out = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                if (!out.isEmpty()) player.drop(out, true);
            }
            // CLONE, QUICK_CRAFT and PICKUP_ALL do nothing in this stub. In Minecraft they copy a
            // full stack to the cursor in creative mode, spread the cursor stack over dragged
            // slots, and gather matching stacks on a double-click.
            default -> {}
        }
    }

    /**
     * Minecraft first lets the slot item or the carried item take over the click, as bundles do.
     * This stub goes straight to the plain pickup rules.
     */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int n = button == 0 ? carried.getCount() : 1;
                carried = slot.safeInsert(carried, n);
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                ItemStack taken = slot.safeTake(n, Integer.MAX_VALUE, player);
                carried = taken;
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    int n = button == 0 ? carried.getCount() : 1;
                    carried = slot.safeInsert(carried, n);
                    if (carried.isEmpty()) carried = ItemStack.EMPTY;
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = here;
                    slot.setByPlayer(carried);
                    slot.onTake(player, old);
                    carried = old;
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                // The slot refuses placing but the stacks match: pull from it onto the cursor.
                int room = carried.getMaxStackSize() - carried.getCount();
                ItemStack taken = slot.safeTake(Math.min(room, here.getCount()), Integer.MAX_VALUE, player);
                carried.grow(taken.getCount());
            }
        }
        slot.setChanged();
    }
}
