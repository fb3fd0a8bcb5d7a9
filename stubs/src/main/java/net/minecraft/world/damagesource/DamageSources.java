// Stand-in for net.minecraft.world.damagesource.DamageSources (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factory for the common damage sources (Level.damageSources()). */
public class DamageSources {
    private final DamageSource inFire, lightningBolt, onFire, lava, hotFloor, inWall, cramming, drown, starve,
            cactus, fall, flyIntoWall, fellOutOfWorld, generic, magic, wither, dragonBreath, dryOut,
            sweetBerryBush, freeze, stalagmite, outsideBorder, genericKill, campfire;

    /** The registry access is not needed: the stand-in's damage types are the built-in DamageTypes. */
    public DamageSources(net.minecraft.core.RegistryAccess registries) { this(); }

    /**
     * The game's DamageSources has no no-argument constructor; it reads each type from the
     * registry access it is given.
     */
    public DamageSources() {
        inFire = source(DamageTypes.IN_FIRE);
        campfire = source(DamageTypes.CAMPFIRE);
        lightningBolt = source(DamageTypes.LIGHTNING_BOLT);
        onFire = source(DamageTypes.ON_FIRE);
        lava = source(DamageTypes.LAVA);
        hotFloor = source(DamageTypes.HOT_FLOOR);
        inWall = source(DamageTypes.IN_WALL);
        cramming = source(DamageTypes.CRAMMING);
        drown = source(DamageTypes.DROWN);
        starve = source(DamageTypes.STARVE);
        cactus = source(DamageTypes.CACTUS);
        fall = source(DamageTypes.FALL);
        flyIntoWall = source(DamageTypes.FLY_INTO_WALL);
        fellOutOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD);
        generic = source(DamageTypes.GENERIC);
        magic = source(DamageTypes.MAGIC);
        wither = source(DamageTypes.WITHER);
        dragonBreath = source(DamageTypes.DRAGON_BREATH);
        dryOut = source(DamageTypes.DRY_OUT);
        sweetBerryBush = source(DamageTypes.SWEET_BERRY_BUSH);
        freeze = source(DamageTypes.FREEZE);
        stalagmite = source(DamageTypes.STALAGMITE);
        outsideBorder = source(DamageTypes.OUTSIDE_BORDER);
        genericKill = source(DamageTypes.GENERIC_KILL);
    }

    /**
     * A key missing from DamageTypes gives a null holder here, so the DamageSource is still built
     * and fails only once its type is read; the game's DamageSources throws at lookup instead.
     */
    private static Holder<DamageType> type(ResourceKey<DamageType> key) { return DamageTypes.holder(key); }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(type(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(type(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(type(key), direct, causing);
    }

    public DamageSource inFire() { return inFire; }
    public DamageSource campfire() { return campfire; }
    public DamageSource lightningBolt() { return lightningBolt; }
    public DamageSource onFire() { return onFire; }
    public DamageSource lava() { return lava; }
    public DamageSource hotFloor() { return hotFloor; }
    public DamageSource inWall() { return inWall; }
    public DamageSource cramming() { return cramming; }
    public DamageSource drown() { return drown; }
    public DamageSource starve() { return starve; }
    public DamageSource cactus() { return cactus; }
    public DamageSource fall() { return fall; }
    public DamageSource flyIntoWall() { return flyIntoWall; }
    public DamageSource fellOutOfWorld() { return fellOutOfWorld; }
    public DamageSource generic() { return generic; }
    public DamageSource magic() { return magic; }
    public DamageSource wither() { return wither; }
    public DamageSource dragonBreath() { return dragonBreath; }
    public DamageSource dryOut() { return dryOut; }
    public DamageSource sweetBerryBush() { return sweetBerryBush; }
    public DamageSource freeze() { return freeze; }
    public DamageSource stalagmite() { return stalagmite; }
    public DamageSource genericKill() { return genericKill; }

    public DamageSource fallingBlock(Entity e) { return source(DamageTypes.FALLING_BLOCK, e); }
    public DamageSource anvil(Entity e) { return source(DamageTypes.FALLING_ANVIL, e); }
    public DamageSource fallingStalactite(Entity e) { return source(DamageTypes.FALLING_STALACTITE, e); }
    public DamageSource sting(LivingEntity e) { return source(DamageTypes.STING, e); }
    public DamageSource mobAttack(LivingEntity e) { return source(DamageTypes.MOB_ATTACK, e); }
    public DamageSource playerAttack(Player p) { return source(DamageTypes.PLAYER_ATTACK, p); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource trident(Entity trident, Entity owner) { return source(DamageTypes.TRIDENT, trident, owner); }
    public DamageSource thrown(Entity thrown, Entity owner) { return source(DamageTypes.THROWN, thrown, owner); }
    public DamageSource fireworks(Entity firework, Entity owner) { return source(DamageTypes.FIREWORKS, firework, owner); }
    public DamageSource fireball(Entity fireball, Entity owner) {
        return owner == null ? source(DamageTypes.UNATTRIBUTED_FIREBALL, fireball) : source(DamageTypes.FIREBALL, fireball, owner);
    }
    public DamageSource witherSkull(Entity skull, Entity owner) { return source(DamageTypes.WITHER_SKULL, skull, owner); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource thorns(Entity e) { return source(DamageTypes.THORNS, e); }
    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
