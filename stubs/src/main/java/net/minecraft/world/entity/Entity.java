// Stand-in for net.minecraft.world.entity.Entity (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Base entity: position/motion/rotation, bounding box from the type's size, persistent data,
 * scoreboard tags, fire/freeze/air counters. Equality is identity.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    // Synced fields, ids 0..7 as in the game (subclasses continue from 8).
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> DATA_CUSTOM_NAME = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> DATA_CUSTOM_NAME_VISIBLE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    protected static final EntityDataAccessor<Integer> DATA_POSE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TICKS_FROZEN = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();

    private double x, y, z;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    private AABB bb;

    public int tickCount;
    public float fallDistance;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public int invulnerableTime;
    protected boolean onGround;

    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    private boolean invulnerable, glowingTag;
    private Component customName;
    private int remainingFireTicks;
    private boolean shiftKeyDown, sprinting, swimming;
    private Entity vehicle;
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        b.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        b.define(DATA_AIR_SUPPLY_ID, 300);
        b.define(DATA_CUSTOM_NAME, "");
        b.define(DATA_CUSTOM_NAME_VISIBLE, false);
        b.define(DATA_SILENT, false);
        b.define(DATA_NO_GRAVITY, false);
        b.define(DATA_POSE, 0);
        b.define(DATA_TICKS_FROZEN, 0);
        defineSynchedData(b);
        this.entityData = b.build();
        setPos(0, 0, 0);
    }

    /** Subclasses add their synced fields here. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // ---- identity / level ----

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    /** Stand-in helper used by Level.addFreshEntity. */
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }

    @Override public final boolean equals(Object o) { return this == o; }
    @Override public final int hashCode() { return id; }
    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    // ---- position / motion / rotation ----

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getX(double scale) { return x + getBbWidth() * scale; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getZ(double scale) { return z + getBbWidth() * scale; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }


    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x; this.yo = y; this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }

    public void moveTo(BlockPos pos, float yRot, float xRot) {
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }


    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { this.deltaMovement = deltaMovement.add(x, y, z); this.hasImpulse = true; }

    /** Moves by the given offset; lands on the ground when moving down onto y <= ground contact. */
    public void move(MoverType type, Vec3 by) {
        if (noPhysics) {
            setPos(x + by.x, y + by.y, z + by.z);
            return;
        }
        // Collision here only lands on the block at the destination when moving down: walls and
        // ceilings never stop the entity and horizontalCollision is never set, unlike the game's
        // box collision.
        double ny = y + by.y;
        boolean landed = false;
        if (by.y < 0 && level != null) {
            // stop on top of a solid (non-air) block under the feet
            BlockPos below = BlockPos.containing(x + by.x, ny, z + by.z);
            if (level.getBlockState(below).blocksMotion()) {
                ny = below.getY() + 1.0;
                landed = true;
            }
        }
        if (landed) {
            checkFallDamage();
            this.deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        } else if (by.y < 0) {
            fallDistance -= (float) by.y;
        }
        this.verticalCollision = landed || (by.y != ny - y);
        this.onGround = landed;
        setPos(x + by.x, ny, z + by.z);
    }

    /** Called when the entity lands; LivingEntity turns the fall distance into damage. */
    protected void checkFallDamage() { fallDistance = 0; }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90f, Math.min(90f, xRot)); }
    /**
     * These ignore partial; the game blends from yRotO/xRotO to the current rotation when partial
     * is below 1.
     */
    public float getViewYRot(float partial) { return yRot; }
    public float getViewXRot(float partial) { return xRot; }

    public final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * ((float) Math.PI / 180F);
        float f1 = -yRot * ((float) Math.PI / 180F);
        float f2 = (float) Math.cos(f1);
        float f3 = (float) Math.sin(f1);
        float f4 = (float) Math.cos(f);
        float f5 = (float) Math.sin(f);
        return new Vec3(f3 * f4, -f5, f2 * f4);
    }

    public Vec3 getViewVector(float partial) { return calculateViewVector(getViewXRot(partial), getViewYRot(partial)); }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double h = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) (-(Math.atan2(dy, h) * 180.0 / Math.PI)));
        // The yaw is not wrapped here, so it lies from -270 to 90: a target at dx = -1, dz = -1
        // gives -225, which the game wraps to 135.
        setYRot((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        this.xRotO = xRot;
        this.yRotO = this.yRot;
    }

    /** What the entity looks at within range: the block hit (or a miss at the end of the ray). */
    public net.minecraft.world.phys.HitResult pick(double range, float partial, boolean fluids) {
        Vec3 eye = getEyePosition(partial);
        Vec3 end = eye.add(getViewVector(partial).scale(range));
        return level.clip(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    // ---- size / box ----

    public float getBbWidth() { return type == null ? 0.6f : type.getWidth(); }
    public float getBbHeight() { return type == null ? 1.8f : type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public final Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    /**
     * Ignores partial; the game blends between the previous and current position.
     */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }
    public double getEyeY() { return y + getEyeHeight(); }

    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public final AABB getBoundingBox() { return bb; }
    public void refreshDimensions() { this.bb = makeBoundingBox(); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    // ---- ticking / removal ----

    /** One server tick: counters (baseTick), then gravity and movement by deltaMovement. */
    public void tick() {
        baseTick();
        if (isRemoved()) return;
        // Gravity and movement run in every entity's tick here; the game's Entity.tick only calls
        // baseTick and leaves movement to subclasses.
        applyGravity();
        if (deltaMovement.lengthSqr() > 0) move(MoverType.SELF, deltaMovement);
    }

    /** Per-tick counters: previous position/rotation, tickCount, invulnerability, fire, lava. */
    public void baseTick() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        // Fire only counts down here and deals no damage; in the game, a burning entity not in
        // lava takes fire damage every 20 ticks.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
            if (isInWaterOrRain()) remainingFireTicks = 0;
        }
        if (isInLava()) {
            igniteForSeconds(15);
            lavaHurt();
        }
        if (level != null && y < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    /** Fell out of the world: removed (living entities take void damage instead). */
    protected void onBelowWorld() { discard(); }

    protected void applyGravity() {
        if (!isNoGravity()) deltaMovement = deltaMovement.add(0, -getDefaultGravity(), 0);
    }

    /**
     * Does nothing here; the game's lavaHurt deals 4 lava damage to entities that are not fire
     * immune.
     */
    protected void lavaHurt() {}

    protected double getDefaultGravity() { return 0.0; }

    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public boolean isAlive() { return !isRemoved(); }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }

    // ---- damage (overridden by LivingEntity) ----

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() { this.hurtMarked = true; }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only the out-of-world type gets past invulnerability here; the game also lets through
        // any type tagged to bypass it and creative players, and makes fire-immune entities immune
        // to fire damage.
        return isRemoved() || (invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD));
    }

    public void setInvulnerable(boolean v) { this.invulnerable = v; }
    public boolean isPickable() { return false; }

    /** Chat to this entity; only players keep it (see Player.stubMessages). */
    public void sendSystemMessage(Component message) {}
    public boolean isAttackable() { return true; }
    public boolean isSpectator() { return false; }

    /** Allied when both are on the same scoreboard team of this level. */
    public boolean isAlliedTo(Entity other) {
        if (other == null || level == null) return false;
        var team = level.getScoreboard().getPlayersTeam(getScoreboardName());
        return team != null && team == level.getScoreboard().getPlayersTeam(other.getScoreboardName());
    }

    // ---- fire / freeze / air / fluids ----

    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public boolean fireImmune() { return type != null && type.fireImmune(); }

    public int getTicksFrozen() { return entityData.get(DATA_TICKS_FROZEN); }
    public void setTicksFrozen(int t) { entityData.set(DATA_TICKS_FROZEN, t); }
    public boolean canFreeze() { return type == null || !type.is(net.minecraft.tags.EntityTypeTags.FREEZE_IMMUNE_ENTITY_TYPES); }

    public int getAirSupply() { return entityData.get(DATA_AIR_SUPPLY_ID); }
    public void setAirSupply(int air) { entityData.set(DATA_AIR_SUPPLY_ID, air); }
    public int getMaxAirSupply() { return 300; }

    private boolean fluidAt(BlockPos pos, TagKey<Fluid> fluid) {
        return level != null && level.getFluidState(pos).is(fluid);
    }

    public boolean isInWater() { return fluidAt(blockPosition, FluidTags.WATER); }
    public boolean isInLava() { return fluidAt(blockPosition, FluidTags.LAVA); }
    public boolean isInWaterOrRain() { return isInWater() || (level != null && level.isRainingAt(blockPosition)); }
    public boolean isUnderWater() { return isEyeInFluid(FluidTags.WATER); }
    public boolean isEyeInFluid(TagKey<Fluid> fluid) { return fluidAt(BlockPos.containing(x, getEyeY(), z), fluid); }

    /** NeoForge extension; the stand-in knows the lava and water fluid types. */
    public boolean isEyeInFluidType(net.neoforged.neoforge.fluids.FluidType type) {
        if (type == net.neoforged.neoforge.common.NeoForgeMod.LAVA_TYPE.value()) return isEyeInFluid(FluidTags.LAVA);
        // Any type other than lava, the empty type included, counts as water here; NeoForge
        // compares the given type with the one actually at the eyes.
        return isEyeInFluid(FluidTags.WATER);
    }


    // ---- flags ----

    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean v) { entityData.set(DATA_NO_GRAVITY, v); }
    public boolean isSilent() { return entityData.get(DATA_SILENT); }
    public void setSilent(boolean v) { entityData.set(DATA_SILENT, v); }
    public void setGlowingTag(boolean v) { this.glowingTag = v; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { this.shiftKeyDown = v; }
    /**
     * True whenever shift is held; the game reports crouching from the CROUCHING pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { this.sprinting = v; }
    public void resetFallDistance() { this.fallDistance = 0; }

    // ---- riding ----

    public boolean isPassenger() { return vehicle != null; }
    /**
     * Only records the vehicle and always succeeds; the game checks that riding is allowed, adds
     * the entity to the vehicle's passengers, and can return false.
     */
    public boolean startRiding(Entity v) { this.vehicle = v; return true; }
    public void stopRiding() { this.vehicle = null; }

    // ---- names ----

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }
    protected Component getTypeName() { return type == null ? Component.literal("entity") : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) {
        this.customName = name;
        entityData.set(DATA_CUSTOM_NAME, name == null ? "" : name.getString());
    }
    public String getScoreboardName() { return uuid.toString(); }

    // ---- tags / persistent data ----

    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    /** NeoForge: data kept with the entity, saved under "NeoForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- sound ----

    public void playSound(SoundEvent sound) {}
    /**
     * Both play nothing here; the game plays the sound at the entity unless it is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    // ---- save / load ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) getAirSupply());
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Written as plain text, so styling is lost; the game stores the name as JSON text.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (isSilent()) tag.putBoolean("Silent", true);
        if (isNoGravity()) tag.putBoolean("NoGravity", true);
        if (glowingTag) tag.putBoolean("Glowing", true);
        if (getTicksFrozen() > 0) tag.putInt("TicksFrozen", getTicksFrozen());
        if (!tags.isEmpty()) {
            ListTag l = new ListTag();
            for (String s : tags) l.add(StringTag.valueOf(s));
            tag.put("Tags", l);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public boolean save(CompoundTag tag) {
        // Any removal blocks saving here, even UNLOADED_TO_CHUNK, while a passenger or an entity
        // with no registered id still saves; the game saves on removal reasons that allow it and
        // returns false for passengers, which their vehicle saves, and for a missing id.
        if (isRemoved()) return false;
        String id = getEncodeId();
        if (id != null) tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public String getEncodeId() {
        var key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return key == null ? null : key.toString();
    }

    public void load(CompoundTag tag) {
        if (tag.contains("Pos")) {
            ListTag p = tag.getList("Pos", Tag.TAG_DOUBLE);
            setPos(p.getDouble(0), p.getDouble(1), p.getDouble(2));
            xo = x; yo = y; zo = z;
        }
        if (tag.contains("Motion")) {
            ListTag m = tag.getList("Motion", Tag.TAG_DOUBLE);
            // No bound is applied; the game reads any motion component beyond ±10 as 0, so 12.0
            // loads as 0.0.
            setDeltaMovement(m.getDouble(0), m.getDouble(1), m.getDouble(2));
        }
        if (tag.contains("Rotation")) {
            ListTag r = tag.getList("Rotation", Tag.TAG_FLOAT);
            setYRot(r.getFloat(0));
            setXRot(r.getFloat(1));
            yRotO = yRot; xRotO = xRot;
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) setAirSupply(tag.getShort("Air"));
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) setCustomName(Component.literal(tag.getString("CustomName")));
        setSilent(tag.getBoolean("Silent"));
        setNoGravity(tag.getBoolean("NoGravity"));
        glowingTag = tag.getBoolean("Glowing");
        setTicksFrozen(tag.getInt("TicksFrozen"));
        if (tag.contains("Tags")) {
            tags.clear();
            ListTag l = tag.getList("Tags", Tag.TAG_STRING);
            for (int i = 0; i < l.size(); i++) tags.add(l.getString(i));
        }
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}

    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(DoubleTag.valueOf(d));
        return l;
    }
}
