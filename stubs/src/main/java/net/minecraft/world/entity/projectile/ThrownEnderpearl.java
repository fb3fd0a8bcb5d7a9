// Stand-in for net.minecraft.world.entity.projectile.ThrownEnderpearl (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown ender pearl: flies (gravity 0.03, drag 0.99); when it hits an entity or a motion-blocking
 * block, its living owner (same level) is moved there and takes 5 fall damage, and the pearl is removed.
 * A player owner goes through NeoForge's EntityTeleportEvent.EnderPearl.
 */
public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity owner) {
        this(EntityType.ENDER_PEARL, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved() || level() == null) return;
        Vec3 from = position(), motion = getDeltaMovement();
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.1));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(motion.scale(i / (double) steps));
            boolean block = level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).blocksMotion();
            boolean entity = !level().isClientSide && !level().getEntities(this, getBoundingBox().move(p.subtract(position())),
                    e -> e != getOwner() && e.isPickable() && e.isAlive()).isEmpty();
            if (block || entity) {
                Vec3 at = from.add(motion.scale((i - 1) / (double) steps));
                setPos(at.x, at.y, at.z);
                onHit();
                return;
            }
        }
        setPos(from.x + motion.x, from.y + motion.y, from.z + motion.z);
        setDeltaMovement(motion.scale(0.99).add(0, -getDefaultGravity(), 0));
        updateRotation();
    }

    protected void onHit() {
        if (!level().isClientSide && getOwner() instanceof LivingEntity le && le.isAlive() && le.level() == level()) {
            double x = getX(), y = getY(), z = getZ();
            float damage = 5.0F;
            boolean go = true;
            if (le instanceof net.minecraft.server.level.ServerPlayer sp) {
                // NeoForge: EntityTeleportEvent.EnderPearl may move the target, change the damage or cancel.
                var ev = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityTeleportEvent.EnderPearl(
                        sp, x, y, z, this, damage, new net.minecraft.world.phys.BlockHitResult(position(), net.minecraft.core.Direction.UP, blockPosition(), false)));
                go = !ev.isCanceled();
                x = ev.getTargetX(); y = ev.getTargetY(); z = ev.getTargetZ();
                damage = ev.getAttackDamage();
            }
            if (go) {
                le.teleportTo(x, y, z);
                le.resetFallDistance();
                // Every living owner takes the damage here; in the game only a player owner does,
                // and a hit may also spawn an endermite.
                if (damage > 0) le.hurt(damageSources().fall(), damage);
            }
        }
        discard();
    }
}
