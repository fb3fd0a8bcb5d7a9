// Stand-in for net.minecraft.world.entity.projectile.FishingHook (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A fishing bobber. It flies (gravity 0.03), floats in water, hooks the first entity it touches,
 * and in water waits (100..600 ticks minus the lure speed, in ticks) for a fish that then bites for
 * 20..40 ticks (DATA_BITING, synced id 9). retrieve() pulls a hooked entity (cost 3 durability, 5 for
 * items), or during a bite lands the fishing loot after ItemFishedEvent (cost 1, or what the event sets) plus xp,
 * or costs 2 if the hook lay on the ground.
 */
public class FishingHook extends Projectile {
    private static final EntityDataAccessor<Integer> DATA_HOOKED_ENTITY = SynchedEntityData.defineId(FishingHook.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_BITING = SynchedEntityData.defineId(FishingHook.class, EntityDataSerializers.BOOLEAN);

    private int luck;
    private int lureSpeed;
    private Entity hookedIn;
    private int timeUntilLured;
    private int nibble;
    private int life;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        this(type, level, 0, 0);
    }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
    }

    /** Cast by the player: starts at their eyes and flies along their look. */
    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        float xRot = player.getXRot(), yRot = player.getYRot();
        float cy = (float) Math.cos(-yRot * Math.PI / 180.0 - Math.PI), sy = (float) Math.sin(-yRot * Math.PI / 180.0 - Math.PI);
        float cx = -(float) Math.cos(-xRot * Math.PI / 180.0), sx = (float) Math.sin(-xRot * Math.PI / 180.0);
        moveTo(player.getX() - sy * 0.3, player.getEyeY(), player.getZ() - cy * 0.3, yRot, xRot);
        Vec3 v = new Vec3(-sy, Math.max(-5.0F, Math.min(5.0F, -(sx / cx))), -cy);
        double len = v.length();
        v = v.multiply(0.6 / len + random.triangle(0.5, 0.0103365), 0.6 / len + random.triangle(0.5, 0.0103365),
                0.6 / len + random.triangle(0.5, 0.0103365));
        setDeltaMovement(v);
        updateRotation();
        player.fishing = this;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(DATA_HOOKED_ENTITY, 0);
        b.define(DATA_BITING, false);
    }

    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }
    public Entity getHookedIn() { return hookedIn; }
    public int getLuck() { return luck; }
    public int getLureSpeed() { return lureSpeed; }

    private void setHookedEntity(Entity e) {
        this.hookedIn = e;
        entityData.set(DATA_HOOKED_ENTITY, e == null ? 0 : e.getId() + 1);
    }

    private boolean biting() { return entityData.get(DATA_BITING); }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved()) return;
        Player owner = getPlayerOwner();
        // Unlike the game's FishingHook, this never checks whether the owner still holds a fishing
        // rod in either hand; the game also discards the hook when they don't.
        if (level() != null && !level().isClientSide && (owner == null || !owner.isAlive() || owner.level() != level()
                || distanceToSqr(owner) > 1024.0)) {
            discard();
            return;
        }
        if (hookedIn != null) {
            if (hookedIn.isRemoved() || hookedIn.level() != level()) setHookedEntity(null);
            else setPos(hookedIn.getX(), hookedIn.getY(0.8), hookedIn.getZ());
            return;
        }
        boolean inWater = level() != null && level().getFluidState(blockPosition()).is(FluidTags.WATER);
        if (inWater) {
            Vec3 m = getDeltaMovement();
            setDeltaMovement(m.x * 0.9, m.y * 0.8 + 0.01, m.z * 0.9);
            tickFishing();
        } else {
            if (level() != null && !level().isClientSide) {
                for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(0.5),
                        e -> e != owner && e.isPickable() && e.isAlive())) {
                    setHookedEntity(e);
                    return;
                }
            }
            applyGravity();
            setDeltaMovement(getDeltaMovement().scale(0.92));
        }
        move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        updateRotation();
        if (onGround() && ++life >= 1200) discard();
    }

    /** Waiting for a bite, then a bite window. */
    private void tickFishing() {
        if (level() == null || level().isClientSide) return;
        if (nibble > 0) {
            if (--nibble == 0) {
                entityData.set(DATA_BITING, false);
                timeUntilLured = 0;
            }
            return;
        }
        if (timeUntilLured <= 0) {
            timeUntilLured = Math.max(20, 100 + random.nextInt(501) - lureSpeed);
            return;
        }
        // The wait ends straight in a bite here, whereas the game first runs a fish-approach phase
        // with particles, and also changes the wait for things such as rain.
        if (--timeUntilLured <= 0) {
            nibble = 20 + random.nextInt(21);
            entityData.set(DATA_BITING, true);
        }
    }

    /** Reels in; returns the durability the rod loses. */
    public int retrieve(ItemStack rod) {
        Player player = getPlayerOwner();
        if (level() == null || level().isClientSide || player == null) return 0;
        int cost = 0;
        net.neoforged.neoforge.event.entity.player.ItemFishedEvent event = null;
        if (hookedIn != null) {
            Vec3 pull = new Vec3(player.getX() - getX(), player.getY() - getY(), player.getZ() - getZ()).scale(0.1);
            hookedIn.setDeltaMovement(hookedIn.getDeltaMovement().add(pull));
            cost = hookedIn instanceof ItemEntity ? 3 : 5;
        } else if (nibble > 0) {
            // The catch is rolled from minecraft:gameplay/fishing; ItemFishedEvent may change or cancel it.
            var params = new net.minecraft.world.level.storage.loot.LootParams.Builder((net.minecraft.server.level.ServerLevel) level())
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, position())
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.TOOL, rod)
                    .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)
                    .withLuck(luck + player.getLuck())
                    .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.FISHING);
            var drops = level().getServer().reloadableRegistries()
                    .getLootTable(net.minecraft.world.level.storage.loot.BuiltInLootTables.FISHING).getRandomItems(params);
            event = new net.neoforged.neoforge.event.entity.player.ItemFishedEvent(drops, onGround() ? 2 : 1, this);
            if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).isCanceled()) {
                discard();
                return event.getRodDamage();
            }
            // Catches here award no fish-caught statistic and fire no fishing-rod-hooked
            // advancement trigger, both of which the game's FishingHook does.
            for (ItemStack st : event.getDrops()) {
                if (st.isEmpty()) continue;
                ItemEntity fish = new ItemEntity(level(), getX(), getY(), getZ(), st);
                double dx = player.getX() - getX(), dy = player.getY() - getY(), dz = player.getZ() - getZ();
                fish.setDeltaMovement(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
                level().addFreshEntity(fish);
            }
            level().addFreshEntity(new ExperienceOrb(level(), player.getX(), player.getY() + 0.5, player.getZ() + 0.5,
                    random.nextInt(6) + 1));
            cost = 1;
        }
        if (onGround()) cost = 2;
        discard();
        return event == null ? cost : event.getRodDamage();
    }

    @Override
    public void remove(RemovalReason reason) {
        Player p = getPlayerOwner();
        if (p != null && p.fishing == this) p.fishing = null;
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
