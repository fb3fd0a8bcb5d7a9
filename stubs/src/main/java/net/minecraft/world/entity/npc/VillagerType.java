// Stand-in for net.minecraft.world.entity.npc.VillagerType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.npc;

/** The biome look of a villager. */
public record VillagerType(String name) {
    /**
     * Unlike the game, these types are not registered.
     */
    public static final VillagerType DESERT = new VillagerType("desert");
    public static final VillagerType JUNGLE = new VillagerType("jungle");
    public static final VillagerType PLAINS = new VillagerType("plains");
    public static final VillagerType SAVANNA = new VillagerType("savanna");
    public static final VillagerType SNOW = new VillagerType("snow");
    public static final VillagerType SWAMP = new VillagerType("swamp");
    public static final VillagerType TAIGA = new VillagerType("taiga");

    @Override public String toString() { return name; }
}
