// Stand-in for net.minecraft.world.damagesource.DamageTypes (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keys of the vanilla damage types. The stand-in keeps their values here (the real game loads them
 * from data): {@link #holder} gives the canonical Holder.Reference for a key; tag membership
 * (DamageTypeTags) comes from data/<ns>/tags/damage_type/*.json through the tag loader.
 */
public final class DamageTypes {
    private static final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> HOLDERS = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", new DamageType("inFire", 0.1F));
    public static final ResourceKey<DamageType> CAMPFIRE = register("campfire", new DamageType("inFire", 0.1F));
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", new DamageType("lightningBolt", 0.1F));
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", new DamageType("onFire", 0.0F));
    public static final ResourceKey<DamageType> LAVA = register("lava", new DamageType("lava", 0.1F));
    public static final ResourceKey<DamageType> HOT_FLOOR = register("hot_floor", new DamageType("hotFloor", 0.1F));
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", new DamageType("inWall", 0.0F));
    public static final ResourceKey<DamageType> CRAMMING = register("cramming", new DamageType("cramming", 0.0F));
    public static final ResourceKey<DamageType> DROWN = register("drown", new DamageType("drown", 0.0F));
    public static final ResourceKey<DamageType> STARVE = register("starve", new DamageType("starve", 0.0F));
    public static final ResourceKey<DamageType> CACTUS = register("cactus", new DamageType("cactus", 0.1F));
    public static final ResourceKey<DamageType> FALL = register("fall", new DamageType("fall", 0.0F));
    public static final ResourceKey<DamageType> FLY_INTO_WALL = register("fly_into_wall", new DamageType("flyIntoWall", 0.0F));
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", new DamageType("outOfWorld", 0.0F));
    public static final ResourceKey<DamageType> GENERIC = register("generic", new DamageType("generic", 0.0F));
    public static final ResourceKey<DamageType> MAGIC = register("magic", new DamageType("magic", 0.0F));
    public static final ResourceKey<DamageType> WITHER = register("wither", new DamageType("wither", 0.0F));
    public static final ResourceKey<DamageType> DRAGON_BREATH = register("dragon_breath", new DamageType("dragonBreath", 0.0F));
    public static final ResourceKey<DamageType> DRY_OUT = register("dry_out", new DamageType("dryout", 0.1F));
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = register("sweet_berry_bush", new DamageType("sweetBerryBush", 0.1F));
    public static final ResourceKey<DamageType> FREEZE = register("freeze", new DamageType("freeze", 0.0F));
    public static final ResourceKey<DamageType> STALAGMITE = register("stalagmite", new DamageType("stalagmite", 0.0F));
    public static final ResourceKey<DamageType> FALLING_BLOCK = register("falling_block", new DamageType("fallingBlock", 0.1F));
    public static final ResourceKey<DamageType> FALLING_ANVIL = register("falling_anvil", new DamageType("anvil", 0.1F));
    public static final ResourceKey<DamageType> FALLING_STALACTITE = register("falling_stalactite", new DamageType("fallingStalactite", 0.1F));
    public static final ResourceKey<DamageType> STING = register("sting", new DamageType("sting", 0.1F));
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", new DamageType("mob", 0.1F));
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro", new DamageType("mob", 0.1F));
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", new DamageType("player", 0.1F));
    public static final ResourceKey<DamageType> ARROW = register("arrow", new DamageType("arrow", 0.1F));
    public static final ResourceKey<DamageType> TRIDENT = register("trident", new DamageType("trident", 0.1F));
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile", new DamageType("mob", 0.1F));
    public static final ResourceKey<DamageType> FIREWORKS = register("fireworks", new DamageType("fireworks", 0.1F));
    public static final ResourceKey<DamageType> FIREBALL = register("fireball", new DamageType("fireball", 0.1F));
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = register("unattributed_fireball", new DamageType("onFire", 0.1F));
    public static final ResourceKey<DamageType> WITHER_SKULL = register("wither_skull", new DamageType("witherSkull", 0.1F));
    public static final ResourceKey<DamageType> THROWN = register("thrown", new DamageType("thrown", 0.1F));
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", new DamageType("indirectMagic", 0.0F));
    public static final ResourceKey<DamageType> THORNS = register("thorns", new DamageType("thorns", 0.1F));
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", new DamageType("explosion", 0.1F));
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", new DamageType("explosion.player", 0.1F));
    public static final ResourceKey<DamageType> SONIC_BOOM = register("sonic_boom", new DamageType("sonic_boom", 0.0F));
    public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = register("bad_respawn_point", new DamageType("badRespawnPoint", 0.1F));
    public static final ResourceKey<DamageType> OUTSIDE_BORDER = register("outside_border", new DamageType("outsideBorder", 0.0F));
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", new DamageType("genericKill", 0.0F));
    public static final ResourceKey<DamageType> WIND_CHARGE = register("wind_charge", new DamageType("mob", 0.1F));
    public static final ResourceKey<DamageType> SPIT = register("spit", new DamageType("mob", 0.1F));

    private DamageTypes() {}

    /**
     * Only the message id and exhaustion are kept; the game's types also carry difficulty scaling,
     * hurt effects and a death-message kind, such as fall variants for FALL.
     */
    private static ResourceKey<DamageType> register(String id, DamageType type) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
        HOLDERS.put(key, new Holder.Reference<>(key, type));
        return key;
    }

    /** Stand-in helper: the holder for a vanilla damage type key (null if unknown). */
    public static Holder.Reference<DamageType> holder(ResourceKey<DamageType> key) { return HOLDERS.get(key); }

    /** Stand-in helper: every known damage type. */
    public static Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> all() { return java.util.Collections.unmodifiableMap(HOLDERS); }
}
