// Stand-in for net.minecraft.world.entity.TamableAnimal (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An animal that can be tamed by a player; the owner is kept by UUID. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;
    private LivingEntity cachedOwner;
    private boolean tame;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }

    public void setTame(boolean tame, boolean applyBonuses) {
        this.tame = tame;
        if (applyBonuses) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() {}

    /**
     * Unlike the game, taming here fires no advancement trigger for the player; it only sets the
     * tame flag, owner UUID and cached owner.
     */
    public void tame(Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
        cachedOwner = player;
    }

    @Override public UUID getOwnerUUID() { return ownerUUID; }

    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
        if (cachedOwner != null && !cachedOwner.getUUID().equals(uuid)) cachedOwner = null;
    }

    /** The owner if it is loaded (found through the server level), else null. */
    @Override
    public LivingEntity getOwner() {
        if (ownerUUID == null) return null;
        if (cachedOwner != null && !cachedOwner.isRemoved() && ownerUUID.equals(cachedOwner.getUUID())) return cachedOwner;
        // The stub finds the owner as any loaded entity, and only on a server level, whereas the
        // game looks the owner up among players.
        if (level() instanceof ServerLevel sl && sl.getEntity(ownerUUID) instanceof LivingEntity l) {
            cachedOwner = l;
            return l;
        }
        return null;
    }

    public boolean isOwnedBy(LivingEntity entity) { return entity != null && entity.getUUID().equals(ownerUUID); }


    @Override
    public boolean isAlliedTo(Entity other) {
        if (isTame()) {
            LivingEntity owner = getOwner();
            if (other == owner) return true;
            if (owner != null) return owner.isAlliedTo(other);
        }
        return super.isAlliedTo(other);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            tame = true;
        }
        orderedToSit = tag.getBoolean("Sitting");
    }
}
