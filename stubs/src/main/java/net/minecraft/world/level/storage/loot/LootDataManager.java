// Stand-in for the game's loot-table loading (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;

/**
 * The loot tables: every data/<ns>/loot_table/<path>.json on the classpath (the last copy wins), loaded once on
 * first use and also registered into the stand-in registry access's loot_table registry, where
 * server.reloadableRegistries().getLootTable(key) looks them up. Hosts may add tables with register().
 */
public final class LootDataManager {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(LootDataManager.class);
    private static LootDataManager instance;

    private final Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();

    private LootDataManager() {}

    /**
     * Tables are read once, on the first get(); unlike the game, a reload never rereads them here.
     */
    public static synchronized LootDataManager get() {
        if (instance == null) {
            bootstrapVanilla();
            instance = new LootDataManager();
            instance.loadClasspath(Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : LootDataManager.class.getClassLoader());
        }
        return instance;
    }

    /** Makes sure the vanilla blocks/fluids/items are registered before tables name them. */
    private static void bootstrapVanilla() {
        for (String c : new String[]{"net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.item.Items"}) {
            try {
                Class.forName(c, true, LootDataManager.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    private void loadClasspath(ClassLoader cl) {
        Map<String, List<String>> files = TagLoader.scanClasspath(cl, "data",
                p -> p.endsWith(".json") && p.split("/").length >= 4 && p.split("/")[2].equals("loot_table"));
        for (Map.Entry<String, List<String>> f : files.entrySet()) {
            String[] parts = f.getKey().split("/", 4);
            String path = parts[3].substring(0, parts[3].length() - ".json".length());
            ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + path);
            if (id == null) continue;
            List<String> copies = f.getValue();
            try {
                JsonObject json = JsonParser.parseString(copies.get(copies.size() - 1)).getAsJsonObject();
                register(id, LootTable.fromJson(json));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse loot table {} from {}", id, f.getKey(), e);
            }
        }
    }

    /** Adds (or replaces) a table under the id and puts it into the registry access's loot_table registry. */
    public synchronized void register(ResourceLocation id, LootTable table) {
        table.setLootTableId(id);
        tables.put(id, table);
        Registry<LootTable> reg = RegistryAccess.STANDIN.<LootTable>registry(Registries.LOOT_TABLE).orElse(null);
        if (reg != null && !reg.containsKey(id)) Registry.register(reg, id, table);
    }

    public boolean hasLootTable(ResourceLocation id) { return tables.containsKey(id); }

    /** The table, or LootTable.EMPTY if none is loaded under the id. */
    public LootTable getLootTable(ResourceLocation id) {
        LootTable t = tables.get(id);
        return t == null ? LootTable.EMPTY : t;
    }

    public LootTable getLootTable(ResourceKey<LootTable> key) { return getLootTable(key.location()); }

}
