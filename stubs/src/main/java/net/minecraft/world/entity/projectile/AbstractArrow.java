// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.minecraft.world.phys.Vec3;

/**
 * Arrow-like projectile. Each tick it flies along its motion (drag 0.99, 0.6 in water, gravity 0.05),
 * hits the first entity on its path (damage = ceil(speed * baseDamage), more if critical; piercing
 * arrows go on) or sticks in the first motion-blocking block; stuck arrows are picked up by players
 * touching them (per {@link #pickup}) and vanish after 1200 ticks. Hits post ProjectileImpactEvent.
 */
public abstract class AbstractArrow extends Projectile {
    private static final EntityDataAccessor<Byte> ID_FLAGS = SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> PIERCE_LEVEL = SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BYTE);
    private static final int FLAG_CRIT = 1;

    protected boolean inGround;
    protected int inGroundTime;
    private BlockPos stuckIn;
    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    private int life;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack = getDefaultPickupItem();
    private ItemStack firedFromWeapon;
    private final Set<Integer> piercedIds = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
                            ItemStack pickupItem, ItemStack weapon) {
        this(type, level);
        this.pickupItemStack = pickupItem.copy();
        // Unlike the game, the weapon's enchantments are not read, so no piercing level comes from
        // the weapon; it only changes through loaded data and onHitBlock.
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItem, ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, weapon);
        setOwner(owner);
        if (owner instanceof Player) this.pickup = Pickup.ALLOWED;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(ID_FLAGS, (byte) 0);
        b.define(PIERCE_LEVEL, (byte) 0);
    }

    protected abstract ItemStack getDefaultPickupItem();

    // ---- state ----

    public void setBaseDamage(double d) { this.baseDamage = d; }
    public double getBaseDamage() { return baseDamage; }

    public void setCritArrow(boolean crit) {
        byte b = entityData.get(ID_FLAGS);
        entityData.set(ID_FLAGS, (byte) (crit ? b | FLAG_CRIT : b & ~FLAG_CRIT));
    }

    public boolean isCritArrow() { return (entityData.get(ID_FLAGS) & FLAG_CRIT) != 0; }

    private void setPierceLevel(byte level) { entityData.set(PIERCE_LEVEL, level); }
    public byte getPierceLevel() { return entityData.get(PIERCE_LEVEL); }

    public boolean isInGround() { return inGround; }

    public ItemStack getPickupItem() { return pickupItemStack.copy(); }

    protected float getWaterInertia() { return 0.6F; }

    @Override protected double getDefaultGravity() { return 0.05; }

    // ---- flight ----

    @Override
    public void tick() {
        baseTick();
        if (isRemoved()) return;
        if (shakeTime > 0) shakeTime--;
        Level level = level();
        if (inGround) {
            if (stuckIn != null && level != null && !level.getBlockState(stuckIn).blocksMotion()) {
                inGround = false;
                life = 0;
            } else {
                inGroundTime++;
                if (level != null && !level.isClientSide) {
                    for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0))) {
                        playerTouch(p);
                        if (isRemoved()) return;
                    }
                    if (++life >= 1200) discard();
                }
                return;
            }
        }
        tickDespawnCheck();
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        double len = motion.length();
        // Unlike the game, which clips the path against block shapes, points every 0.1 blocks
        // along the motion are tested and any motion-blocking block counts as a full cube.
        int steps = Math.max(1, (int) Math.ceil(len / 0.1));
        Vec3 blockHit = null;
        BlockPos blockPos = null;
        if (level != null && !noPhysics) {
            for (int i = 1; i <= steps; i++) {
                Vec3 p = from.add(motion.scale(i / (double) steps));
                BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
                if (level.getBlockState(bp).blocksMotion()) {
                    blockHit = from.add(motion.scale((i - 1) / (double) steps));
                    blockPos = bp;
                    break;
                }
            }
        }
        Vec3 end = blockHit != null ? blockHit : from.add(motion);
        if (level != null && !noPhysics && !level.isClientSide) {
            Entity hit = findHitEntity(from, end);
            // NeoForge's ProjectileImpactEvent comes first; cancelled, the arrow ignores the entity.
            if (hit != null && NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, new EntityHitResult(hit))).isCanceled()) hit = null;
            if (hit != null) {
                onHitEntity(hit);
                if (isRemoved()) return;
                if (!getDeltaMovement().equals(motion)) {
                    updateRotation();
                    return;
                }
            }
        }
        if (blockHit != null) {
            // The face hit: the side of the block toward the last free point.
            BlockPos free = BlockPos.containing(blockHit.x, blockHit.y, blockHit.z);
            Direction face = Direction.getNearest(free.getX() - blockPos.getX(), free.getY() - blockPos.getY(), free.getZ() - blockPos.getZ());
            BlockHitResult bhr = new BlockHitResult(blockHit, face, blockPos, false);
            // Cancelled, the arrow does not stick: it keeps the motion and place the listeners gave it.
            if (level != null && !level.isClientSide && NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, bhr)).isCanceled()) {
                updateRotation();
                return;
            }
            setPos(blockHit.x, blockHit.y, blockHit.z);
            onHitBlock(blockPos);
            return;
        }
        setPos(end.x, end.y, end.z);
        float drag = isInWater() ? getWaterInertia() : 0.99F;
        Vec3 m = motion.scale(drag);
        if (!isNoGravity() && !noPhysics) m = m.add(0, -getDefaultGravity(), 0);
        setDeltaMovement(m);
        updateRotation();
    }

    protected void tickDespawnCheck() {}

    /** The first entity (not the owner during the first ticks, not already pierced) the segment passes through. */
    protected Entity findHitEntity(Vec3 from, Vec3 to) {
        // Unlike the game, which clips the segment against every candidate box and keeps the
        // nearest hit, sampled points are tested in order and the first box holding one wins.
        Vec3 d = to.subtract(from);
        AABB search = getBoundingBox().expandTowards(d).inflate(1.0);
        List<Entity> candidates = level().getEntities(this, search, this::canHitEntity);
        int steps = Math.max(1, (int) Math.ceil(d.length() / 0.1));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale(i / (double) steps));
            for (Entity e : candidates) if (e.getBoundingBox().inflate(0.3).contains(p)) return e;
        }
        return null;
    }

    protected boolean canHitEntity(Entity e) {
        if (!e.isAlive() || !e.isPickable() || e.isSpectator() || piercedIds.contains(e.getId())) return false;
        Entity owner = getOwner();
        // Unlike the game, which lets an arrow hit its owner once it has left the owner's box, the
        // owner is ignored until tickCount passes 5.
        return owner == null || e != owner || tickCount > 5;
    }

    protected void onHitEntity(Entity target) {
        float speed = (float) getDeltaMovement().length();
        int dmg = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (getPierceLevel() > 0) piercedIds.add(target.getId());
        if (isCritArrow()) dmg = (int) Math.min(random.nextInt(dmg / 2 + 2) + (long) dmg, Integer.MAX_VALUE);
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner == null ? this : owner);
        if (isOnFire()) target.igniteForSeconds(5.0F);
        if (target.hurt(source, dmg)) {
            if (target instanceof LivingEntity le) doPostHurtEffects(le);
            if (getPierceLevel() <= 0 || piercedIds.size() > getPierceLevel()) discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
            if (getDeltaMovement().lengthSqr() < 1.0E-7) {
                if (pickup == Pickup.ALLOWED) spawnPickup();
                discard();
            }
        }
    }

    protected void doPostHurtEffects(LivingEntity target) {}

    protected void onHitBlock(BlockPos pos) {
        inGround = true;
        stuckIn = pos;
        inGroundTime = 0;
        shakeTime = 7;
        setDeltaMovement(Vec3.ZERO);
        setCritArrow(false);
        setPierceLevel((byte) 0);
        piercedIds.clear();
    }

    private void spawnPickup() {
        if (level() == null) return;
        ItemEntity e = new ItemEntity(level(), getX(), getY() + 0.1, getZ(), getPickupItem());
        level().addFreshEntity(e);
    }

    /** A player touching a stuck arrow picks it up if the pickup rule allows. */
    public void playerTouch(Player player) {
        if (level() == null || level().isClientSide || (!inGround && !noPhysics) || shakeTime > 0) return;
        // Unlike the game, no pickup animation or stat is triggered for the player; the arrow just
        // vanishes.
        if (tryPickup(player)) discard();
    }

    protected boolean tryPickup(Player player) {
        return switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.getAbilities().instabuild;
            case DISALLOWED -> false;
        };
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Unlike the game, the pickup item, weapon and stuck block are not saved, so a loaded
        // arrow picks up as getDefaultPickupItem and, with stuckIn null, stays in the ground until
        // it despawns.
        tag.putShort("life", (short) life);
        tag.putByte("shake", (byte) shakeTime);
        tag.putBoolean("inGround", inGround);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", isCritArrow());
        tag.putByte("PierceLevel", getPierceLevel());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        life = tag.getShort("life");
        shakeTime = tag.getByte("shake") & 255;
        inGround = tag.getBoolean("inGround");
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        pickup = Pickup.byOrdinal(tag.getByte("pickup"));
        setCritArrow(tag.getBoolean("crit"));
        setPierceLevel(tag.getByte("PierceLevel"));
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;

        public static Pickup byOrdinal(int i) {
            if (i < 0 || i > values().length) i = 0;
            return values()[Math.min(i, values().length - 1)];
        }
    }
}
