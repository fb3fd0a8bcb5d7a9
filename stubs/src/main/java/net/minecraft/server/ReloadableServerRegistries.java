// Stand-in for Minecraft's ReloadableServerRegistries (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    /** The server's data-driven content; loot tables come from the stand-in's LootDataManager (data/<ns>/loot_table). */
    public static class Holder {
        private final RegistryAccess registries;

        public Holder(RegistryAccess registries) { this.registries = registries; }

        public RegistryAccess.Frozen get() {
            return registries instanceof RegistryAccess.Frozen f ? f : registries.freeze();
        }

        /** The loot table with that key (LootTable.EMPTY when none is loaded under it, as in the game). */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return LootDataManager.get().getLootTable(key);
        }
    }

    private ReloadableServerRegistries() {
    }
}
