package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.SkillTreeMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Fisherman's Workstation. A 9-slot storage, plus a "bench" SimpleContainer for
 * rod upgrades (slot 0 = rod/trident, slots 1..7 = parts — see {@link RodParts}).
 * The parts live on the tool itself (packed via {@link RodParts#write}); the bench
 * part slots are only unpacked views of it.
 */
public class FishermanTableBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * Size 9 must match getContainerSize and the client menu's SimpleContainer(9), or slot indices
     * drift.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);

    /** Rod-upgrade bench: slot 0 = rod/trident, 1..7 = parts. Only slot 0 is saved
     *  (as "Rod"); the part slots are re-derived from it by {@link #unpack}. */
    public final SimpleContainer bench = new SimpleContainer(FishermanTableMenu.BENCH) {
        // Bench edits mark the block entity dirty, so the tool in slot 0 gets saved as "Rod".
        @Override public void setChanged() { super.setChanged(); FishermanTableBlockEntity.this.setChanged(); }
    };

    /** Work-area claim: the villager currently working this table (null = free). */
    public UUID claimant = null;

    public FishermanTableBlockEntity(BlockPos pos, BlockState state) {
        super(SkillTreeMod.FISHERMAN_TABLE_BE.get(), pos, state);
    }

    @Override public int getContainerSize() { return 9; }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> i) { items = i; }
    @Override protected Component getDefaultName() { return Component.translatable("container.skilltree.fisherman_table"); }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        // The menu gets this same bench instance, so part edits made in the menu reach the saved
        // tool.
        return new FishermanTableMenu(id, inv, this, bench, ContainerLevelAccess.create(level, worldPosition));
    }

    // --- rod/trident -> bench unpacking ---

    /** Pull a rod's packed parts into bench slots 1..5, or a trident's into slots 6..7,
     *  so the part slots mirror what is fitted on the tool in slot 0. */
    public static void unpack(SimpleContainer bench) {
        // Rebuilds all part slots; slots not belonging to the current tool kind are cleared.
        ItemStack tool = bench.getItem(0);
        boolean rod = RodParts.isRod(tool);
        boolean trident = RodParts.isTrident(tool);
        for (int i = 1; i < FishermanTableMenu.BENCH; i++) {
            // Bench index i maps to PLACES[i - 1], because bench slot 1 is the first part.
            RodParts.Place pl = FishermanTableMenu.PLACES[i - 1];
            // Slots 1..5 follow a rod and 6..7 a trident; a tool that is neither clears all seven.
            boolean mine = i <= FishermanTableMenu.ROD_PARTS ? rod : trident;
            bench.setItem(i, mine ? RodParts.partStack(tool, pl) : ItemStack.EMPTY);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A fresh list before loading ensures slots absent from the tag end up empty rather than
        // keeping old stacks.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        if (!tryLoadLootTable(tag)) {
            ContainerHelper.loadAllItems(tag, items, reg);
        }
        // A missing "Rod" tag empties slot 0; unpack runs after, so the part slots always follow
        // the loaded tool.
        bench.setItem(0, tag.contains("Rod") ? ItemStack.parseOptional(reg, tag.getCompound("Rod")) : ItemStack.EMPTY);
        unpack(bench);
        claimant = tag.hasUUID("Claimant") ? tag.getUUID("Claimant") : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        if (!trySaveLootTable(tag)) {
            ContainerHelper.saveAllItems(tag, items, reg);
        }
        // An empty tool is not written; loading reads the absent tag back as empty.
        if (!bench.getItem(0).isEmpty()) tag.put("Rod", bench.getItem(0).save(reg));
        // A free table writes no "Claimant", which loads back as null.
        if (claimant != null) tag.putUUID("Claimant", claimant);
    }
}
