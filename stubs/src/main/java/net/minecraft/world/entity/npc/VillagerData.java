// Stand-in for net.minecraft.world.entity.npc.VillagerData (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.npc;

/** Immutable: type, profession and level (1..5); the setters return a changed copy. */
public final class VillagerData {
    public static final int MIN_VILLAGER_LEVEL = 1;
    public static final int MAX_VILLAGER_LEVEL = 5;

    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public VillagerType getType() { return type; }
    public VillagerProfession getProfession() { return profession; }
    public int getLevel() { return level; }

    public VillagerData setType(VillagerType t) { return new VillagerData(t, profession, level); }
    public VillagerData setProfession(VillagerProfession p) { return new VillagerData(type, p, level); }
    public VillagerData setLevel(int l) { return new VillagerData(type, profession, l); }


    @Override
    public boolean equals(Object o) {
        return o instanceof VillagerData d && d.type.equals(type) && d.profession.equals(profession) && d.level == level;
    }

    @Override public int hashCode() { return java.util.Objects.hash(type, profession, level); }

    @Override public String toString() { return "VillagerData[" + type + ", " + profession + ", " + level + "]"; }
}
