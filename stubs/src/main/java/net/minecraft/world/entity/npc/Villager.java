// Stand-in for net.minecraft.world.entity.npc.Villager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A villager: data (type/profession/level), trade xp and restocking. Stand-in restock rule: at most
 * twice per day, at least 2400 ticks apart.
 */
public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private int villagerXp;
    private long lastRestockGameTime;
    private long lastRestockCheckDay = -1;
    private int numberOfRestocksToday;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        getAttributes().setDefault(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED, 0.5);
    }

    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) {
        if (villagerData.getProfession() != data.getProfession()) numberOfRestocksToday = 0;
        this.villagerData = data;
    }

    public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { this.villagerXp = xp; }

    private void resetRestocksOnNewDay() {
        long day = level() == null ? 0 : level().getDayTime() / 24000L;
        if (day != lastRestockCheckDay) {
            lastRestockCheckDay = day;
            numberOfRestocksToday = 0;
        }
    }

    /**
     * Unlike the game, this never asks whether any trade was used up; only the daily count and the
     * time gap decide.
     */
    public boolean shouldRestock() {
        resetRestocksOnNewDay();
        long now = level() == null ? 0 : level().getGameTime();
        return numberOfRestocksToday < 2 && (lastRestockGameTime == 0 || now > lastRestockGameTime + 2400L);
    }

    public void restock() {
        lastRestockGameTime = level() == null ? 0 : level().getGameTime();
        numberOfRestocksToday++;
    }


    @Override
    public Villager getBreedOffspring(ServerLevel level, AgeableMob other) {
        Villager v = EntityType.VILLAGER.create(level);
        if (v != null) v.setVillagerData(v.getVillagerData().setType(villagerData.getType()));
        return v;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Unlike the game, the villager data is not written, so a loaded villager is back to
        // plains, no profession, level 1.
        tag.putInt("Xp", villagerXp);
        tag.putLong("LastRestock", lastRestockGameTime);
        tag.putInt("RestocksToday", numberOfRestocksToday);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        villagerXp = tag.getInt("Xp");
        lastRestockGameTime = tag.getLong("LastRestock");
        numberOfRestocksToday = tag.getInt("RestocksToday");
    }
}
