// Stand-in for net.minecraft.world.entity.AreaEffectCloud (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A lingering cloud: after waitTime ticks, every reapplicationDelay ticks it gives its effects
 * (duration / 4) to living entities within radius; the radius changes by radiusPerTick; it is
 * removed after duration ticks (counted from creation, wait included) or when the radius falls below 0.5.
 */
public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    // the real default is the potion-colour effect particle, which the stand-in does not have
    private ParticleOptions particle = ParticleTypes.WITCH;
    private float radius = 3.0F;
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;
    private int durationOnUse;
    private float radiusOnUse;
    private float radiusPerTick;
    private LivingEntity owner;
    private UUID ownerUUID;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void setRadius(float r) { this.radius = r; refreshDimensions(); }
    public float getRadius() { return radius; }
    public void setDuration(int d) { this.duration = d; }
    public int getDuration() { return duration; }
    public void setRadiusPerTick(float r) { this.radiusPerTick = r; }
    public void setParticle(ParticleOptions p) { this.particle = p; }
    public void addEffect(MobEffectInstance e) { effects.add(e); }
    public List<MobEffectInstance> getEffects() { return effects; }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public LivingEntity getOwner() {
        if (owner != null && !owner.isRemoved()) return owner;
        if (ownerUUID != null && level() instanceof ServerLevel sl && sl.getEntity(ownerUUID) instanceof LivingEntity l) owner = l;
        return owner;
    }

    @Override
    protected net.minecraft.world.phys.AABB makeBoundingBox() {
        double r = radius;
        return new AABB(getX() - r, getY(), getZ() - r, getX() + r, getY() + 0.5, getZ() + r);
    }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved() || level() == null || level().isClientSide) return;
        if (duration != -1 && tickCount >= waitTime + duration) {
            discard();
            return;
        }
        boolean waiting = tickCount < waitTime;
        if (waiting) return;
        if (radiusPerTick != 0.0F) {
            radius += radiusPerTick;
            if (radius < 0.5F) {
                discard();
                return;
            }
            refreshDimensions();
        }
        if (tickCount % 5 != 0) return;
        victims.entrySet().removeIf(e -> tickCount >= e.getValue());
        if (effects.isEmpty()) return;
        for (LivingEntity le : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
            // Only dead or removed entities are skipped; the game instead skips entities that are
            // not affected by potions, such as armour stands.
            if (victims.containsKey(le) || !le.isAlive()) continue;
            double dx = le.getX() - getX(), dz = le.getZ() - getZ();
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(le, tickCount + reapplicationDelay);
            for (MobEffectInstance e : effects) {
                if (e.getEffect().value().isInstantenous()) {
                    e.getEffect().value().applyInstantenousEffect(this, getOwner(), le, e.getAmplifier(), 0.5);
                } else {
                    le.addEffect(new MobEffectInstance(e.getEffect(), Math.max(e.getDuration() / 4, 1), e.getAmplifier(),
                            e.isAmbient(), e.isVisible(), e.showIcon()), this);
                }
            }
            if (radiusOnUse != 0.0F) {
                radius += radiusOnUse;
                if (radius < 0.5F) {
                    discard();
                    return;
                }
                refreshDimensions();
            }
            if (durationOnUse != 0) {
                duration += durationOnUse;
                if (duration <= 0) {
                    discard();
                    return;
                }
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The age (tickCount), effect list and particle are not saved, so a reloaded cloud
        // restarts its wait and has no effects; the game saves all three.
        tag.putInt("Duration", duration);
        tag.putInt("WaitTime", waitTime);
        tag.putInt("ReapplicationDelay", reapplicationDelay);
        tag.putInt("DurationOnUse", durationOnUse);
        tag.putFloat("RadiusOnUse", radiusOnUse);
        tag.putFloat("RadiusPerTick", radiusPerTick);
        tag.putFloat("Radius", radius);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        duration = tag.getInt("Duration");
        waitTime = tag.getInt("WaitTime");
        reapplicationDelay = tag.getInt("ReapplicationDelay");
        durationOnUse = tag.getInt("DurationOnUse");
        radiusOnUse = tag.getFloat("RadiusOnUse");
        radiusPerTick = tag.getFloat("RadiusPerTick");
        setRadius(tag.getFloat("Radius"));
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
    }
}
