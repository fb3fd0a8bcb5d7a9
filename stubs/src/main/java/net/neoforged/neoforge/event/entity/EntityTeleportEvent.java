// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;

/** An entity is about to teleport to a target; cancelling stops it, setTarget moves the target. */
public class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    private double targetX, targetY, targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() { return targetX; }
    public double getTargetY() { return targetY; }
    public double getTargetZ() { return targetZ; }
    /**
     * Unlike NeoForge, which has setTargetX, setTargetY and setTargetZ, this stub cannot change
     * the target.
     */
    public Vec3 getTarget() { return new Vec3(targetX, targetY, targetZ); }

    /** A player teleports by a thrown ender pearl; the pearl's fall damage can be changed. */
    public static class EnderPearl extends EntityTeleportEvent {
        private final ServerPlayer player;
        private final ThrownEnderpearl pearl;
        private final HitResult hitResult;
        private float attackDamage;

        public EnderPearl(ServerPlayer player, double targetX, double targetY, double targetZ, ThrownEnderpearl pearl,
                          float attackDamage, HitResult hitResult) {
            super(player, targetX, targetY, targetZ);
            this.player = player;
            this.pearl = pearl;
            this.attackDamage = attackDamage;
            this.hitResult = hitResult;
        }

        public ServerPlayer getPlayer() { return player; }
        public HitResult getHitResult() { return hitResult; }
        public float getAttackDamage() { return attackDamage; }
        public void setAttackDamage(float attackDamage) { this.attackDamage = attackDamage; }
    }
}
