// Stand-in for net.minecraft.world.entity.Mob (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** A living entity with a target and AI flags (the stand-in has no AI goals). */
public abstract class Mob extends LivingEntity {
    /** XP dropped when a player kills it. */
    protected int xpReward = 5;

    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean leftHanded;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    @Override protected boolean isImmobile() { return super.isImmobile() || noAi; }

    @Override protected int getBaseExperienceReward() { return xpReward; }

    public void setPersistenceRequired() { this.persistenceRequired = true; }



    @Override
    public void tick() {
        super.tick();
        // Unlike the game, where the target goals drop a dead or departed target, this stub clears
        // it itself every tick.
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (noAi) tag.putBoolean("NoAI", true);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("LeftHanded", leftHanded);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        leftHanded = tag.getBoolean("LeftHanded");
    }
}
