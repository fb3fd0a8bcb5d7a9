// Stand-in for net.minecraft.world.entity.npc.VillagerProfession (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;

/** A villager job: its name and the point of interest (job site) it works at (null = none). */
public record VillagerProfession(String name, ResourceKey<PoiType> jobSite) {
    /**
     * Only NONE and FISHERMAN are registered here; the game registers every profession.
     */
    public static final VillagerProfession NONE = register("none", null);
    public static final VillagerProfession FISHERMAN = register("fisherman", PoiTypes.FISHERMAN);

    private static VillagerProfession register(String name, ResourceKey<PoiType> jobSite) {
        return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, ResourceLocation.withDefaultNamespace(name),
                new VillagerProfession(name, jobSite));
    }

    @Override public String toString() { return name; }
}
