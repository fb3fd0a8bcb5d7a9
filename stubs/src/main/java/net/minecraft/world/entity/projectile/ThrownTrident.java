// Stand-in for net.minecraft.world.entity.projectile.ThrownTrident (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown trident: hits once for 8 damage and then falls; with loyalty (ID_LOYALTY, set by the
 * host/mod) it flies back to its owner after hitting or landing and returns to their inventory.
 */
public class ThrownTrident extends AbstractArrow {
    private static final EntityDataAccessor<Byte> ID_LOYALTY = SynchedEntityData.defineId(ThrownTrident.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> ID_FOIL = SynchedEntityData.defineId(ThrownTrident.class, EntityDataSerializers.BOOLEAN);

    private boolean dealtDamage;
    /**
     * Never incremented in this stub; the game's ThrownTrident counts it up each tick while the
     * trident flies back.
     */
    public int clientSideReturnTridentTickCount;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        super(EntityType.TRIDENT, owner, level, stack, null);
        // Loyalty is never read from the stack, so it stays 0 unless set from outside; the game's
        // constructor takes it from the trident's Loyalty enchantment.
        entityData.set(ID_FOIL, stack.hasFoil());
    }

    public ThrownTrident(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.TRIDENT, x, y, z, level, stack, stack);
        entityData.set(ID_FOIL, stack.hasFoil());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(ID_LOYALTY, (byte) 0);
        b.define(ID_FOIL, false);
    }

    @Override
    protected ItemStack getDefaultPickupItem() { return new ItemStack(Items.TRIDENT); }

    public boolean isFoil() { return entityData.get(ID_FOIL); }

    @Override protected float getWaterInertia() { return 0.99F; }

    @Override
    public void tick() {
        if (inGroundTime > 4) dealtDamage = true;
        Entity owner = getOwner();
        int loyalty = entityData.get(ID_LOYALTY);
        if (loyalty > 0 && (dealtDamage || noPhysics) && owner != null) {
            if (!owner.isAlive() || (owner instanceof Player p && p.isSpectator())) {
                if (pickup == Pickup.ALLOWED && level() != null && !level().isClientSide) {
                    level().addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getY(), getZ(), getPickupItem()));
                }
                discard();
                return;
            }
            noPhysics = true;
            inGround = false;
            Vec3 to = owner.getEyePosition().subtract(position());
            if (to.length() < 1.5 && owner instanceof Player p) {
                if (pickup != Pickup.DISALLOWED && !p.getAbilities().instabuild) p.getInventory().add(getPickupItem());
                discard();
                return;
            }
            double k = 0.05 * loyalty;
            setDeltaMovement(getDeltaMovement().scale(0.95).add(to.normalize().scale(k)));
            setPos(getX() + getDeltaMovement().x, getY() + getDeltaMovement().y, getZ() + getDeltaMovement().z);
            baseTick();
            return;
        }
        super.tick();
    }

    @Override
    protected Entity findHitEntity(Vec3 from, Vec3 to) {
        return dealtDamage ? null : super.findHitEntity(from, to);
    }

    @Override
    protected void onHitEntity(Entity target) {
        Entity owner = getOwner();
        DamageSource source = damageSources().trident(this, owner == null ? this : owner);
        dealtDamage = true;
        // The damage is a fixed 8 here; the game also adds enchantment damage bonuses to the 8.
        if (target.hurt(source, 8.0F) && target instanceof LivingEntity le) doPostHurtEffects(le);
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }

    @Override
    protected boolean tryPickup(Player player) {
        return super.tryPickup(player) || (noPhysics && ownedBy(player) && player.getInventory().add(getPickupItem()));
    }
}
