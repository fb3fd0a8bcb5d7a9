// Stand-in for Minecraft's RandomizableContainerBlockEntity (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * A container that may carry a pending loot table: the table is rolled into the slots the first time the contents
 * are looked at (any slot access or opening the menu), then forgotten.
 */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    public static final String LOOT_TABLE_TAG = "LootTable";
    public static final String LOOT_TABLE_SEED_TAG = "LootTableSeed";

    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ResourceKey<LootTable> getLootTable() { return lootTable; }

    public void setLootTable(ResourceKey<LootTable> table) { this.lootTable = table; }

    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }



    protected boolean tryLoadLootTable(CompoundTag tag) {
        if (tag.contains(LOOT_TABLE_TAG)) {
            ResourceLocation id = ResourceLocation.tryParse(tag.getString(LOOT_TABLE_TAG));
            // An unparsable id leaves no table here, yet the method still returns true, so callers
            // skip loading items. Minecraft's parsing throws on such an id instead.
            lootTable = id == null ? null : ResourceKey.create(Registries.LOOT_TABLE, id);
            lootTableSeed = tag.getLong(LOOT_TABLE_SEED_TAG);
            return true;
        }
        return false;
    }

    protected boolean trySaveLootTable(CompoundTag tag) {
        if (lootTable == null) return false;
        tag.putString(LOOT_TABLE_TAG, lootTable.location().toString());
        if (lootTableSeed != 0L) tag.putLong(LOOT_TABLE_SEED_TAG, lootTableSeed);
        return true;
    }

    /** Rolls the pending loot table (server side only) into this container and clears it. */
    public void unpackLootTable(Player player) {
        if (lootTable == null || level == null || !(level instanceof ServerLevel server)) return;
        // Minecraft also fires the generate-loot advancement trigger here when a server player
        // opens the container. This stub does not.
        LootTable table = LootDataManager.get().getLootTable(lootTable);
        lootTable = null;
        LootParams.Builder b = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition));
        if (player != null) b.withLuck(player.getLuck()).withParameter(LootContextParams.THIS_ENTITY, player);
        table.fill(this, b.create(LootContextParamSets.CHEST), lootTableSeed);
        setChanged();
    }

    @Override
    public boolean isEmpty() {
        unpackLootTable(null);
        return super.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable(null);
        return super.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        unpackLootTable(null);
        return super.removeItem(slot, count);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        unpackLootTable(null);
        return super.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable(null);
        super.setItem(slot, stack);
    }

    @Override
    public void clearContent() {
        unpackLootTable(null);
        super.clearContent();
    }

    @Override
    public boolean canOpen(Player player) { return super.canOpen(player) && (lootTable == null || !player.isSpectator()); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        if (!canOpen(player)) return null;
        unpackLootTable(player);
        return createMenu(id, inventory);
    }
}
