// Stand-in for net.minecraft.world.entity.projectile.Arrow (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The normal (optionally tipped) arrow: extra effects go to the entity it hurts; color -1 = none. */
public class Arrow extends AbstractArrow {
    private static final EntityDataAccessor<Integer> ID_EFFECT_COLOR = SynchedEntityData.defineId(Arrow.class, EntityDataSerializers.INT);

    private final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z, ItemStack pickupItem, ItemStack weapon) {
        super(EntityType.ARROW, x, y, z, level, pickupItem, weapon);
    }

    public Arrow(Level level, LivingEntity owner, ItemStack pickupItem, ItemStack weapon) {
        super(EntityType.ARROW, owner, level, pickupItem, weapon);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(ID_EFFECT_COLOR, -1);
    }

    @Override
    protected ItemStack getDefaultPickupItem() { return new ItemStack(Items.ARROW); }

    public int getColor() { return entityData.get(ID_EFFECT_COLOR); }

    public void setColor(int color) { entityData.set(ID_EFFECT_COLOR, color); }

    public void addEffect(MobEffectInstance effect) {
        effects.add(effect);
        // Only the first effect sets the color here, and later effects leave it unchanged; the
        // game's Arrow instead takes the color from all of its potion effects mixed together.
        if (getColor() == -1) setColor(effect.getEffect().value().getColor());
    }

    public List<MobEffectInstance> getEffects() { return effects; }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        for (MobEffectInstance e : effects)
            target.addEffect(new MobEffectInstance(e.getEffect(), Math.max(e.getDuration() / 8, 1), e.getAmplifier(),
                    e.isAmbient(), e.isVisible(), e.showIcon()), getOwner());
    }
}
