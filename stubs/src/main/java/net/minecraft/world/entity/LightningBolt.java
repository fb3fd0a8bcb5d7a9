// Stand-in for net.minecraft.world.entity.LightningBolt (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A lightning strike. Unless visual-only, on its first tick it hurts every other entity within 3
 * blocks (6 up) for {@link #getDamage()} lightning damage and sets them on fire for 8 seconds;
 * it disappears after a few ticks. No blocks are set on fire by the stand-in.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private ServerPlayer cause;
    private float damage = 5.0F;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setVisualOnly(boolean v) { this.visualOnly = v; }
    public void setCause(ServerPlayer cause) { this.cause = cause; }
    public float getDamage() { return damage; }
    public Set<Entity> getHitEntities() { return hitEntities; }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved() || level() == null) return;
        if (tickCount == 1 && !visualOnly && !level().isClientSide) {
            AABB area = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 6.0 + 3.0, getZ() + 3.0);
            for (Entity e : level().getEntities(this, area, Entity::isAlive)) {
                // thunderHit is skipped, so struck mobs never charge or transform as in the game.
                e.igniteForSeconds(8.0F);
                e.hurt(damageSources().lightningBolt(), damage);
                hitEntities.add(e);
            }
        }
        if (--life < 0) discard();
    }
}
