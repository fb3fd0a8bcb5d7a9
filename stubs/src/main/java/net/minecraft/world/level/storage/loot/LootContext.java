// Stand-in for Minecraft's LootContext (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** One running loot roll: its parameters, random source, luck and the id of the table being rolled. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;
    private final Set<ResourceLocation> visitedTables = new HashSet<>();

    public LootContext(LootParams params, RandomSource random, ResourceLocation queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public RandomSource getRandom() { return random; }

    public float getLuck() { return params.getLuck(); }

    public ServerLevel getLevel() { return params.getLevel(); }

    public boolean hasParam(LootContextParam<?> p) { return params.hasParam(p); }




    /** NeoForge: the id of the table this roll started from (null if unknown). */
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }


    /** Guards nested loot_table entries against cycles. */
    boolean pushVisit(ResourceLocation table) { return table == null || visitedTables.add(table); }

    void popVisit(ResourceLocation table) { if (table != null) visitedTables.remove(table); }
}
