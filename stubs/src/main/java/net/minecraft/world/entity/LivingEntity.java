// Stand-in for net.minecraft.world.entity.LivingEntity (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.minecraft.world.phys.Vec3;

/**
 * Health, air, attributes, effects, equipment and item use. hurt() posts NeoForge's incoming-damage,
 * shield and damage events, lowers health after armor / resistance / absorption and kills at 0
 * (death, drops and experience events).
 */
public abstract class LivingEntity extends Entity {
    /** Damage types armor does not reduce. */
    private static final Set<ResourceKey<DamageType>> BYPASSES_ARMOR = Set.of(
            DamageTypes.ON_FIRE, DamageTypes.IN_WALL, DamageTypes.CRAMMING, DamageTypes.DROWN, DamageTypes.FLY_INTO_WALL,
            DamageTypes.GENERIC, DamageTypes.WITHER, DamageTypes.DRAGON_BREATH, DamageTypes.STARVE, DamageTypes.FALL,
            DamageTypes.FREEZE, DamageTypes.STALAGMITE, DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC,
            DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL, DamageTypes.SONIC_BOOM, DamageTypes.OUTSIDE_BORDER);

    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int hurtTime;
    public int hurtDuration = 10;
    public int deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    protected float lastHurt;
    private DamageSource lastDamageSource;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;

    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private int ticksUsingItem;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected int autoSpinAttackTicks;
    protected float autoSpinAttackDmg;
    protected ItemStack autoSpinAttackItemStack = ItemStack.EMPTY;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        if (type != null && type.defaultMaxHealth() > 0) attributes.setDefault(Attributes.MAX_HEALTH, type.defaultMaxHealth());
        attributes.onChange(() -> {
            if (health > getMaxHealth()) health = getMaxHealth();
            if (absorptionAmount > getMaxAbsorption()) absorptionAmount = getMaxAbsorption();
        });
        this.health = getMaxHealth();
        this.yBodyRot = this.yHeadRot = getYRot();
    }

    @Override protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    /** Immobile entities (NoAI mobs) neither fall nor move. */
    protected boolean isImmobile() { return false; }

    @Override
    protected void applyGravity() {
        if (isImmobile()) setDeltaMovement(Vec3.ZERO);
        else super.applyGravity();
    }

    @Override
    protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    // ---- attributes ----

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    // ---- health ----

    public float getHealth() { return health; }
    public void setHealth(float h) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), h)); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    @Override public boolean isPickable() { return !isRemoved(); }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float a) { this.absorptionAmount = Math.max(0.0F, Math.min(a, getMaxAbsorption())); }
    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }

    public boolean isInvertedHealAndHarm() { return getType() != null && getType().isUndead(); }

    public boolean isBaby() { return false; }
    public boolean isSleeping() { return sleepingPos != null; }
    public void startSleeping(BlockPos pos) { this.sleepingPos = pos; }
    public void stopSleeping() { this.sleepingPos = null; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level() == null || level().isClientSide || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (amount < 0) amount = 0;
        // NeoForge's hook: listeners may cancel the hit or change its amount before anything applies.
        DamageContainer hit = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, hit)).isCanceled()) return false;
        amount = hit.getNewDamage();
        // isBlocking counts a raised shield from its first tick of use and against hits from any
        // direction, while the game needs a few ticks of use and an attacker in front.
        if (amount > 0 && isBlocking() && !source.is(DamageTypeTags.BYPASSES_SHIELD)) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, hit, true));
            if (!block.isCanceled() && block.getBlocked()) {
                hit.setBlockedDamage(block.getBlockedDamage());
                amount -= block.getBlockedDamage();
                if (amount <= 0) return false;
            }
        }
        boolean fresh = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = hurtDuration;
        }
        // No knockback from the attacker is applied here, whereas the game's hurt knocks the
        // target back.
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity l) setLastHurtByMob(l);
        if (attacker instanceof Player p) { lastHurtByPlayer = p; lastHurtByPlayerTime = 100; }
        if (fresh) markHurt();
        lastDamageSource = source;
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Armor, resistance and absorption, then health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        // Armor items lose no durability here and protection enchantments do not lower the damage,
        // unlike the game.
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        DamageContainer c = new DamageContainer(source, amount);
        amount = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, c)).getNewDamage();
        float afterAbsorb = Math.max(amount - absorptionAmount, 0.0F);
        setAbsorptionAmount(absorptionAmount - (amount - afterAbsorb));
        if (afterAbsorb != 0.0F) setHealth(health - afterAbsorb);
        if (amount > 0) NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, c));
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        for (ResourceKey<DamageType> k : BYPASSES_ARMOR) if (source.is(k)) return amount;
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float reduce = Math.max(armor - amount / f, armor * 0.2F);
        reduce = Math.min(reduce, 20.0F);
        return amount * (1.0F - reduce / 25.0F);
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD) || source.is(DamageTypes.GENERIC_KILL)) return amount;
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (res != null) {
            int k = (res.getAmplifier() + 1) * 5;
            amount = Math.max(amount * (25 - k) / 25.0F, 0.0F);
        }
        return amount;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // A cancelled death leaves the entity alive (the listener is expected to restore health).
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        lastDamageSource = source;
        if (level() instanceof ServerLevel sl) dropDeathLoot(sl, source);
    }

    /** The entity type's loot table (entities/<id>) through LivingDropsEvent, then the XP through LivingExperienceDropEvent. */
    protected void dropDeathLoot(ServerLevel sl, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        if (type != null) {
            LootParams params = new LootParams.Builder(sl).withParameter(LootContextParams.THIS_ENTITY, this)
                    .withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                    .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                    .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer)
                    .create(LootContextParamSets.ENTITY);
            for (ItemStack st : LootDataManager.get().getLootTable(type.withPrefix("entities/")).getRandomItems(params))
                drops.add(new ItemEntity(sl, getX(), getY(), getZ(), st));
        }
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayer != null)).isCanceled())
            for (ItemEntity e : drops) sl.addFreshEntity(e);
        int xp = this instanceof Player || lastHurtByPlayer != null ? getBaseExperienceReward() : 0;
        LivingExperienceDropEvent ev = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, xp));
        // The whole amount drops as one orb here, while the game splits it into orb sizes through
        // ExperienceOrb.award.
        if (!ev.isCanceled() && ev.getDroppedExperience() > 0)
            sl.addFreshEntity(new ExperienceOrb(sl, getX(), getY(), getZ(), ev.getDroppedExperience()));
    }

    /** XP a kill yields (players and mobs say how much). */
    protected int getBaseExperienceReward() { return 0; }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
        // When the hit does not kill (cancelled or blocked), this stub still sets health to 0 and
        // calls die, while the game's kill only makes the hurt call.
        if (!isDeadOrDying()) { setHealth(0); die(damageSources().genericKill()); }
    }

    public void setLastHurtByMob(LivingEntity e) { this.lastHurtByMob = e; this.lastHurtByMobTimestamp = tickCount; }

    @Override
    protected void checkFallDamage() {
        float safe = (float) getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        float dist = fallDistance;
        super.checkFallDamage();
        if (hasEffect(MobEffects.SLOW_FALLING) || dist <= 0) return;
        var ev = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingFallEvent(this, dist, 1.0F));
        if (ev.isCanceled()) return;
        int dmg = (int) Math.ceil((ev.getDistance() - safe) * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER) * ev.getDamageMultiplier());
        if (dmg > 0 && level() != null && !level().isClientSide) hurt(damageSources().fall(), dmg);
    }

    @Override
    protected void lavaHurt() {
        // Lava only hurts here, while the game also sets the entity on fire.
        if (!fireImmune() && !hasEffect(MobEffects.FIRE_RESISTANCE)) hurt(damageSources().lava(), 4.0F);
    }

    /** A jump: upward motion of the jump strength, then LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 m = getDeltaMovement();
        // Only the raw jump strength is used here: the game also adds Jump Boost and the forward
        // push of a sprint jump.
        setDeltaMovement(m.x, getAttributeValue(Attributes.JUMP_STRENGTH), m.z);
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /**
     * NeoForge's LivingKnockBackEvent, which the game posts before applying strength and
     * direction, is not posted here.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 m = getDeltaMovement();
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) return;
        double kx = x / len * strength, kz = z / len * strength;
        setDeltaMovement(m.x / 2.0 - kx, onGround() ? Math.min(0.4, m.y / 2.0 + strength) : m.y, m.z / 2.0 - kz);
    }

    /** Teleports to the nearest standing spot at or below (x, y, z); false if there is none. */
    public boolean randomTeleport(double x, double y, double z, boolean particles) {
        Level level = level();
        if (level == null) { teleportTo(x, y, z); return true; }
        BlockPos pos = BlockPos.containing(x, y, z);
        int min = level.getMinBuildHeight();
        while (pos.getY() > min && !level.getBlockState(pos.below()).blocksMotion()) pos = pos.below();
        if (pos.getY() <= min || level.getBlockState(pos).blocksMotion()) return false;
        teleportTo(x, pos.getY(), z);
        setDeltaMovement(Vec3.ZERO);
        return true;
    }

    /** Straight-line check between the eyes: blocked by any block that blocks motion. */
    public boolean hasLineOfSight(Entity other) {
        // Samples four points per block along the line and tests whole blocks, while the game
        // ray-traces block collision shapes, so thin or partial blocks can count differently.
        if (other.level() != level() || level() == null) return false;
        Vec3 a = getEyePosition(), b = other.getEyePosition();
        double dist = a.distanceTo(b);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 p = a.add(b.subtract(a).scale(i / (double) steps));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (level().getBlockState(bp).blocksMotion()) return false;
        }
        return true;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance inst) { return addEffect(inst, null); }

    /**
     * NeoForge's MobEffectEvent.Applicable and MobEffectEvent.Added are not posted here, unlike
     * the game.
     */
    public boolean addEffect(MobEffectInstance inst, Entity source) {
        if (!canBeAffected(inst)) return false;
        MobEffectInstance old = activeEffects.get(inst.getEffect());
        if (old == null) {
            activeEffects.put(inst.getEffect(), inst);
            onEffectAdded(inst, source);
            return true;
        }
        if (old.update(inst)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }


    public boolean canBeAffected(MobEffectInstance inst) {
        if (isInvertedHealAndHarm()) {
            Holder<MobEffect> e = inst.getEffect();
            return !e.equals(MobEffects.REGENERATION) && !e.equals(MobEffects.POISON);
        }
        return true;
    }

    protected void onEffectAdded(MobEffectInstance inst, Entity source) {
        inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier());
        inst.onEffectStarted(this);
    }

    protected void onEffectUpdated(MobEffectInstance inst, boolean reapply, Entity source) {
        if (reapply) {
            MobEffect e = inst.getEffect().value();
            e.removeAttributeModifiers(attributes);
            e.addAttributeModifiers(attributes, inst.getAmplifier());
        }
    }

    protected void onEffectRemoved(MobEffectInstance inst) {
        inst.getEffect().value().removeAttributeModifiers(attributes);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return Collections.unmodifiableCollection(activeEffects.values()); }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect); }

    /**
     * No MobEffectEvent.Remove is posted here, unlike NeoForge.
     */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance inst = removeEffectNoUpdate(effect);
        if (inst == null) return false;
        onEffectRemoved(inst);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) removeEffect(inst.getEffect());
        return true;
    }

    protected void tickEffects() {
        for (Holder<MobEffect> h : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance inst = activeEffects.get(h);
            if (inst == null) continue;
            // An effect that runs out posts no MobEffectEvent.Expired here, unlike NeoForge.
            if (!inst.tick(this, () -> {})) {
                if (activeEffects.get(h) == inst) {
                    activeEffects.remove(h);
                    onEffectRemoved(inst);
                }
            }
        }
    }

    // ---- equipment / hands ----

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }



    public void swing(InteractionHand hand) { swing(hand, false); }
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    // ---- item use ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack st = getItemInHand(hand);
        if (st.isEmpty() || isUsingItem()) return;
        useItem = st;
        usedHand = hand;
        ticksUsingItem = 0;
        // NeoForge's LivingEntityUseItemEvent.Start, which can cancel the use or change its
        // duration in the game, is not posted here.
        useItemRemaining = st.getUseDuration(this);
    }

    /** The use ran its full time: the item finishes (food is eaten), LivingEntityUseItemEvent.Finish may change the result. */
    protected void completeUsingItem() {
        if (level() != null && !level().isClientSide && isUsingItem()) {
            ItemStack copy = useItem.copy();
            ItemStack result = useItem.finishUsingItem(level(), this);
            var ev = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Finish(this, copy, 0, result));
            if (ev.getResultStack() != useItem) setItemInHand(usedHand, ev.getResultStack());
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        ticksUsingItem = 0;
    }

    /** Letting go: NeoForge's Stop event, then the item's release (a bow fires), then the use ends. */
    public void releaseUsingItem() {
        if (isUsingItem() && !NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Stop(
                this, useItem, useItemRemaining)).isCanceled()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    /** Raising a shield. */
    public boolean isBlocking() { return useItem.is(net.minecraft.world.item.Items.SHIELD); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public int getTicksUsingItem() { return isUsingItem() ? ticksUsingItem : 0; }

    public void startAutoSpinAttack(int ticks, float damage, ItemStack stack) {
        autoSpinAttackTicks = ticks;
        autoSpinAttackDmg = damage;
        autoSpinAttackItemStack = stack;
    }

    public boolean isAutoSpinAttack() { return autoSpinAttackTicks > 0; }

    // ---- tick ----

    /** As the game does each tick: with its eyes under water, an entity that cannot breathe there loses air and takes 2 drowning damage each time it runs out; elsewhere it gets air back. */
    @Override
    public void baseTick() {
        super.baseTick();
        if (!isAlive()) return;
        if (isEyeInFluid(net.minecraft.tags.FluidTags.WATER)) {
            if (!getType().is(net.minecraft.tags.EntityTypeTags.CAN_BREATHE_UNDER_WATER) && !hasEffect(MobEffects.WATER_BREATHING)
                    && !(this instanceof Player p && p.getAbilities().invulnerable)) {
                // Air always drops by 1 here, while the game lets Respiration skip some of these
                // losses.
                setAirSupply(getAirSupply() - 1);
                if (getAirSupply() == -20) {
                    setAirSupply(0);
                    hurt(damageSources().drown(), 2.0F);
                }
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (level() != null && !level().isClientSide) collectEquipmentChanges();
        // air/ground drag on the motion left after moving
        Vec3 m = getDeltaMovement();
        double f = onGround() ? 0.546 : 0.91;
        setDeltaMovement(m.x * f, m.y * 0.98, m.z * f);
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        // The swing always lasts 6 ticks here, while in the game Haste and Mining Fatigue change
        // its length.
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        if (isUsingItem()) {
            // NeoForge's Tick event may change the remaining use ticks (cancelled: the use ends).
            var ev = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
            useItemRemaining = ev.isCanceled() ? 1 : ev.getDuration();
            ticksUsingItem++;
            if (useItemRemaining > 0 && --useItemRemaining == 0) completeUsingItem();
        }
        if (autoSpinAttackTicks > 0) autoSpinAttackTicks--;
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (!isDeadOrDying()) tickEffects();
        if (isDeadOrDying()) tickDeath();
    }

    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);

    /** As the game does each tick: a slot whose stack changed drops the old stack's attribute modifiers and gains the new one's. */
    private void collectEquipmentChanges() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), was = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(now, was)) continue;
            for (var e : itemModifiers(was)) if (e.slot().test(slot)) getAttribute(e.attribute()).removeModifier(e.modifier().id());
            for (var e : itemModifiers(now)) if (e.slot().test(slot)) getAttribute(e.attribute()).addOrUpdateTransientModifier(e.modifier());
            lastEquipment.put(slot, now.copy());
        }
    }

    /** A stack's attribute modifiers, as NeoForge's ItemAttributeModifierEvent leaves them. */
    private static List<net.neoforged.neoforge.event.ItemAttributeModifierEvent.Entry> itemModifiers(ItemStack st) {
        return st.isEmpty() ? List.of() : NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.ItemAttributeModifierEvent(st)).getModifiers();
    }

    protected void tickDeath() {
        if (!dead) die(lastDamageSource == null ? damageSources().generic() : lastDamageSource);
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        // Attributes and their modifiers are not saved here, unlike the game, so effects read back
        // in readAdditionalSaveData return without their attribute modifiers.
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorptionAmount);
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        if (!activeEffects.isEmpty()) {
            net.minecraft.nbt.ListTag l = new net.minecraft.nbt.ListTag();
            for (MobEffectInstance e : activeEffects.values()) l.add(e.save());
            tag.put("active_effects", l);
        }
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
        absorptionAmount = tag.getFloat("AbsorptionAmount");
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
        if (tag.contains("active_effects")) {
            net.minecraft.nbt.ListTag l = tag.getList("active_effects", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < l.size(); i++) {
                MobEffectInstance e = MobEffectInstance.load(l.getCompound(i));
                if (e != null) activeEffects.put(e.getEffect(), e);
            }
        }
    }
}
