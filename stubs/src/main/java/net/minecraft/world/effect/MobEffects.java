// Stand-in for net.minecraft.world.effect.MobEffects (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.effect;

import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * The vanilla (1.21.1) effects, registered in BuiltInRegistries.MOB_EFFECT (all of them: skill books
 * name effects by id and the editor lists the registry). Regeneration, poison, wither, hunger,
 * saturation, instant health/damage and absorption act; attribute effects add their modifiers.
 */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751).addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528).addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DIG_SPEED = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 14270531).addAttributeModifier(Attributes.ATTACK_SPEED, id("effect.haste"), 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 4866583).addAttributeModifier(Attributes.ATTACK_SPEED, id("effect.mining_fatigue"), -0.1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624).addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> HEAL = register("instant_health", new InstantEffect(MobEffectCategory.BENEFICIAL, 16262179, true));
    public static final Holder<MobEffect> HARM = register("instant_damage", new InstantEffect(MobEffectCategory.HARMFUL, 11101546, false));
    public static final Holder<MobEffect> JUMP = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16646020).addAttributeModifier(Attributes.SAFE_FALL_DISTANCE, id("effect.jump_boost"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> CONFUSION = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 5578058));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new TickingEffect(MobEffectCategory.BENEFICIAL, 13458603, 50, (e, amp) -> { if (e.getHealth() < e.getMaxHealth()) e.heal(1.0F); }));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 9520880));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 16750848));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 10017472));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 16185078));
    public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 2039587));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 12779366));
    public static final Holder<MobEffect> HUNGER = register("hunger", new TickingEffect(MobEffectCategory.HARMFUL, 5797459, 1, (e, amp) -> { if (e instanceof Player p) p.causeFoodExhaustion(0.005F * (amp + 1)); }));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376).addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new TickingEffect(MobEffectCategory.HARMFUL, 8889187, 25, (e, amp) -> { if (e.getHealth() > 1.0F) e.hurt(e.damageSources().magic(), 1.0F); }));
    public static final Holder<MobEffect> WITHER = register("wither", new TickingEffect(MobEffectCategory.HARMFUL, 7561558, 40, (e, amp) -> e.hurt(e.damageSources().wither(), 1.0F)));
    public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16284963).addAttributeModifier(Attributes.MAX_HEALTH, id("effect.health_boost"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new AbsorptionEffect(MobEffectCategory.BENEFICIAL, 2445989).addAttributeModifier(Attributes.MAX_ABSORPTION, id("effect.absorption"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    /**
     * Saturation is not instantaneous here (isInstantenous stays false), so an area cloud gives it
     * as a timed effect; in the game it is an instantaneous effect and a cloud applies it at once.
     */
    public static final Holder<MobEffect> SATURATION = register("saturation", new TickingEffect(MobEffectCategory.BENEFICIAL, 16262179, 1, (e, amp) -> { if (e instanceof Player p) p.getFoodData().eat(amp + 1, 1.0F); }));
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 9740385));
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 13565951));
    public static final Holder<MobEffect> LUCK = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 5882118).addAttributeModifier(Attributes.LUCK, id("effect.luck"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> UNLUCK = register("unluck", new MobEffect(MobEffectCategory.HARMFUL, 12624973).addAttributeModifier(Attributes.LUCK, id("effect.unluck"), -1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 15978425));
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power", new MobEffect(MobEffectCategory.BENEFICIAL, 1950417));
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", new MobEffect(MobEffectCategory.BENEFICIAL, 8954814));
    public static final Holder<MobEffect> BAD_OMEN = register("bad_omen", new MobEffect(MobEffectCategory.NEUTRAL, 745784));
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", new MobEffect(MobEffectCategory.BENEFICIAL, 4521796));
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 2696993));
    public static final Holder<MobEffect> TRIAL_OMEN = register("trial_omen", new MobEffect(MobEffectCategory.NEUTRAL, 1484454));
    public static final Holder<MobEffect> RAID_OMEN = register("raid_omen", new MobEffect(MobEffectCategory.NEUTRAL, 14565464));
    /**
     * These four only carry a category and colour here; in the game wind charged, weaving and
     * oozing act when the affected mob is removed on death, and infested acts when it is hurt.
     */
    public static final Holder<MobEffect> WIND_CHARGED = register("wind_charged", new MobEffect(MobEffectCategory.HARMFUL, 12438015));
    public static final Holder<MobEffect> WEAVING = register("weaving", new MobEffect(MobEffectCategory.HARMFUL, 7891290));
    public static final Holder<MobEffect> OOZING = register("oozing", new MobEffect(MobEffectCategory.HARMFUL, 6094476));
    public static final Holder<MobEffect> INFESTED = register("infested", new MobEffect(MobEffectCategory.HARMFUL, 9214860));

    private MobEffects() {}

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }

    private static Holder<MobEffect> register(String id, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id), effect);
    }

    /** Forces class init (registration). */
    public static void bootstrap() {}

    /** Runs an action every (interval >> amplifier) ticks (at least every tick). */
    static final class TickingEffect extends MobEffect {
        private final int interval;
        private final BiConsumer<LivingEntity, Integer> action;
        TickingEffect(MobEffectCategory c, int color, int interval, BiConsumer<LivingEntity, Integer> action) {
            super(c, color);
            this.interval = interval;
            this.action = action;
        }
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int i = interval >> amplifier;
            return i <= 0 || duration % i == 0;
        }
        @Override public boolean applyEffectTick(LivingEntity e, int amplifier) { action.accept(e, amplifier); return true; }
    }

    /** Instant health / damage (swapped for undead). */
    static final class InstantEffect extends MobEffect {
        private final boolean heal;
        InstantEffect(MobEffectCategory c, int color, boolean heal) { super(c, color); this.heal = heal; }
        @Override public boolean isInstantenous() { return true; }
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration >= 1; }
        @Override public boolean applyEffectTick(LivingEntity e, int amplifier) {
            applyInstantenousEffect(null, null, e, amplifier, 1.0);
            return true;
        }
        @Override public void applyInstantenousEffect(Entity source, Entity indirect, LivingEntity e, int amplifier, double scale) {
            // Amounts are not rounded here: at scale 0.3 and amplifier 0, healing is 1.2 and
            // damage is 1.8, whereas the game rounds scale × base + 0.5 down to whole points,
            // giving 1 and 2.
            if (heal != e.isInvertedHealAndHarm()) e.heal((float) Math.max(4 << amplifier, 0) * (float) scale);
            else e.hurt(source == null ? e.damageSources().magic() : e.damageSources().indirectMagic(source, indirect),
                    (float) (6 << amplifier) * (float) scale);
        }
    }

    /** Fills the absorption pool when it starts. */
    static final class AbsorptionEffect extends MobEffect {
        AbsorptionEffect(MobEffectCategory c, int color) { super(c, color); }
        /**
         * The effect does not end when the pool is used up; in the game, absorption checks every
         * tick and removes itself once the entity's absorption amount reaches 0.
         */
        @Override public void onEffectStarted(LivingEntity e, int amplifier) {
            e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4 * (1 + amplifier)));
        }
    }
}
