// Stand-in for net.minecraft.world.entity.EntityType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: a factory plus size and a few flags, registered in BuiltInRegistries.ENTITY_TYPE.
 * Only the types the mod names (and the ones its entities need) exist. Mobs without their own stand-in
 * class are plain Animal / PathfinderMob / Monster instances of that type.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud",
            new EntityType<>(AreaEffectCloud::new, 6.0F, 0.5F, true, false, 0));
    public static final EntityType<Arrow> ARROW = register("arrow", new EntityType<>(Arrow::new, 0.5F, 0.5F, false, false, 0));
    public static final EntityType<Animal> AXOLOTL = register("axolotl", new EntityType<>(EntityType::animal, 0.75F, 0.42F, false, false, 14));
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = register("block_display",
            new EntityType<>(Display.BlockDisplay::new, 0.0F, 0.0F, false, false, 0));
    public static final EntityType<Animal> CHICKEN = register("chicken", new EntityType<>(EntityType::animal, 0.4F, 0.7F, false, false, 4));
    public static final EntityType<PathfinderMob> COD = register("cod", new EntityType<>(EntityType::waterMob, 0.5F, 0.3F, false, false, 3));
    public static final EntityType<PathfinderMob> DOLPHIN = register("dolphin", new EntityType<>(EntityType::waterMob, 0.9F, 0.6F, false, false, 10));
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownEnderpearl> ENDER_PEARL = register("ender_pearl",
            new EntityType<>(net.minecraft.world.entity.projectile.ThrownEnderpearl::new, 0.25F, 0.25F, false, false, 0));
    public static final EntityType<Monster> ENDER_DRAGON = register("ender_dragon", new EntityType<>(EntityType::monster, 16.0F, 8.0F, true, false, 200));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            new EntityType<>(ExperienceOrb::new, 0.5F, 0.5F, false, false, 0));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber",
            new EntityType<>(FishingHook::new, 0.25F, 0.25F, false, false, 0));
    public static final EntityType<PathfinderMob> GLOW_SQUID = register("glow_squid", new EntityType<>(EntityType::waterMob, 0.8F, 0.8F, false, false, 10));
    public static final EntityType<ItemEntity> ITEM = register("item", new EntityType<>(ItemEntity::new, 0.25F, 0.25F, false, false, 0));
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = register("item_display",
            new EntityType<>(Display.ItemDisplay::new, 0.0F, 0.0F, false, false, 0));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            new EntityType<>(LightningBolt::new, 0.0F, 0.0F, false, false, 0));
    public static final EntityType<Animal> PIG = register("pig", new EntityType<>(EntityType::animal, 0.9F, 0.9F, false, false, 10));
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>(null, 0.6F, 1.8F, false, false, 20));
    public static final EntityType<Animal> RABBIT = register("rabbit", new EntityType<>(EntityType::animal, 0.4F, 0.5F, false, false, 3));
    public static final EntityType<Animal> SHEEP = register("sheep", new EntityType<>(EntityType::animal, 0.9F, 1.3F, false, false, 8));
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", new EntityType<>(ThrownTrident::new, 0.5F, 0.5F, false, false, 0));
    public static final EntityType<PathfinderMob> TROPICAL_FISH = register("tropical_fish", new EntityType<>(EntityType::waterMob, 0.5F, 0.4F, false, false, 3));
    public static final EntityType<Animal> TURTLE = register("turtle", new EntityType<>(EntityType::animal, 1.2F, 0.4F, false, false, 30));
    public static final EntityType<Monster> VINDICATOR = register("vindicator", new EntityType<>(EntityType::monster, 0.6F, 1.95F, false, false, 24));
    public static final EntityType<Villager> VILLAGER = register("villager", new EntityType<>(Villager::new, 0.6F, 1.95F, false, false, 20));
    public static final EntityType<Monster> WARDEN = register("warden", new EntityType<>(EntityType::monster, 0.9F, 2.9F, true, false, 500));
    public static final EntityType<Monster> WITHER = register("wither", new EntityType<>(EntityType::monster, 0.9F, 3.5F, true, true, 300));
    public static final EntityType<Wolf> WOLF = register("wolf", new EntityType<>(Wolf::new, 0.6F, 0.85F, false, false, 8));

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width, height;
    private final boolean fireImmune;
    private final boolean undead;
    private final double maxHealth;
    private String descriptionId;

    /** maxHealth: the type's default MAX_HEALTH base (0 = attribute default). */
    public EntityType(EntityFactory<T> factory, float width, float height, boolean fireImmune, boolean undead, double maxHealth) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.undead = undead;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }

    /**
     * These give bare anonymous subclasses, so such mobs lack whatever the game's own classes (a
     * Pig for PIG, for instance) add to them.
     */
    private static Animal animal(EntityType<Animal> type, Level level) { return new Animal(type, level) {}; }
    private static PathfinderMob waterMob(EntityType<PathfinderMob> type, Level level) { return new PathfinderMob(type, level) {}; }
    private static Monster monster(EntityType<Monster> type, Level level) { return new Monster(type, level) {}; }

    /** A new entity of this type in the level (not yet added to it), or null if the type cannot be created. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return fireImmune; }
    /** Stand-in flag: undead mobs take harm from healing and heal from harming. */
    public boolean isUndead() { return undead; }
    /** Stand-in: default max health of this type's living entities (0 = attribute default). */
    public double defaultMaxHealth() { return maxHealth; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public String toShortString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "unregistered" : id.getPath();
    }

    @SuppressWarnings("unchecked")
    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    @Override public String toString() { return getDescriptionId(); }
}
