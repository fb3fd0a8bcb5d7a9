// Stand-in for Minecraft's Items (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the mod names, each registered into BuiltInRegistries.ITEM under its vanilla id.
 * Block items exist as BlockItems only for blocks the stand-in's Blocks defines; the other
 * block-like items (cobweb, vine, ...) are plain Items here. Every other vanilla block the
 * stand-in defines also gets a BlockItem under its own id (see the static block), as in the game.
 */
public class Items {
    public static final Item AIR = registerBlock("air", Blocks.AIR);
    public static final Item DIRT = registerBlock("dirt", Blocks.DIRT);
    public static final Item BOOKSHELF = registerBlock("bookshelf", Blocks.BOOKSHELF);
    public static final Item CANDLE = registerBlock("candle", Blocks.CANDLE);
    public static final Item BLUE_ICE = registerBlock("blue_ice", Blocks.BLUE_ICE);
    public static final Item FLETCHING_TABLE = registerBlock("fletching_table", Blocks.FLETCHING_TABLE);
    public static final Item PRISMARINE = registerBlock("prismarine", Blocks.PRISMARINE);
    public static final Item TORCH = registerBlock("torch", Blocks.TORCH);
    public static final Item WHITE_WOOL = registerBlock("white_wool", Blocks.WHITE_WOOL);
    public static final Item AMETHYST_CLUSTER = registerItem("amethyst_cluster", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = registerItem("amethyst_shard", new Item(new Item.Properties()));
    public static final Item ANCIENT_DEBRIS = registerItem("ancient_debris", new Item(new Item.Properties().fireResistant()));
    public static final Item ARROW = registerItem("arrow", new ArrowItem(new Item.Properties()));
    public static final Item BAMBOO = registerItem("bamboo", new Item(new Item.Properties()));
    public static final Item BARRIER = registerItem("barrier", new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final Item BLAZE_POWDER = registerItem("blaze_powder", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = registerItem("blaze_rod", new Item(new Item.Properties()));
    public static final Item BONE = registerItem("bone", new Item(new Item.Properties()));
    public static final Item BOOK = registerItem("book", new Item(new Item.Properties()));
    public static final Item BOW = registerItem("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item CACTUS = registerItem("cactus", new Item(new Item.Properties()));
    public static final Item CHAIN = registerItem("chain", new Item(new Item.Properties()));
    public static final Item CHERRY_PLANKS = registerItem("cherry_planks", new Item(new Item.Properties()));
    /**
     * A plain food Item here, so eating it never teleports the eater as the game's chorus fruit
     * does.
     */
    public static final Item CHORUS_FRUIT = registerItem("chorus_fruit", food(4, 0.3F, true));
    public static final Item CHORUS_PLANT = registerItem("chorus_plant", new Item(new Item.Properties()));
    public static final Item CLOCK = registerItem("clock", new Item(new Item.Properties()));
    public static final Item COBBLED_DEEPSLATE = registerItem("cobbled_deepslate", new Item(new Item.Properties()));
    public static final Item COBWEB = registerItem("cobweb", new Item(new Item.Properties()));
    public static final Item COD = registerItem("cod", food(2, 0.1F, false));
    public static final Item COMPASS = registerItem("compass", new Item(new Item.Properties()));
    public static final Item COOKED_COD = registerItem("cooked_cod", food(5, 0.6F, false));
    public static final Item COOKED_SALMON = registerItem("cooked_salmon", food(6, 0.8F, false));
    public static final Item COPPER_INGOT = registerItem("copper_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    /**
     * No glass-bottle crafting remainder is set, unlike the game's dragon's breath, which leaves
     * one behind.
     */
    public static final Item DRAGON_BREATH = registerItem("dragon_breath", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    /**
     * Eats in the default time here; the game's dried kelp is a fast food that finishes in half
     * the usual ticks.
     */
    public static final Item DRIED_KELP = registerItem("dried_kelp", food(1, 0.3F, false));
    public static final Item ECHO_SHARD = registerItem("echo_shard", new Item(new Item.Properties()));
    public static final Item EMERALD = registerItem("emerald", new Item(new Item.Properties()));
    /**
     * The food carries no status effects, unlike the game's enchanted golden apple, which grants
     * regeneration, absorption, resistance and fire resistance.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = registerItem("enchanted_golden_apple", new Item(new Item.Properties().rarity(Rarity.EPIC).food(foodProps(4, 1.2F, true)).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    public static final Item END_STONE = registerItem("end_stone", new Item(new Item.Properties()));
    public static final Item ENDER_EYE = registerItem("ender_eye", new Item(new Item.Properties()));
    /**
     * A plain Item, so using it throws nothing, unlike the game's ender pearl; the same holds for
     * the snowball and ender eye.
     */
    public static final Item ENDER_PEARL = registerItem("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item END_ROD = registerItem("end_rod", new Item(new Item.Properties()));
    public static final Item FEATHER = registerItem("feather", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = registerItem("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = registerItem("firework_rocket", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = registerItem("fire_charge", new Item(new Item.Properties()));
    public static final Item FISHING_ROD = registerItem("fishing_rod", new FishingRodItem(new Item.Properties().durability(64)));
    public static final Item FLINT = registerItem("flint", new Item(new Item.Properties()));
    public static final Item GHAST_TEAR = registerItem("ghast_tear", new Item(new Item.Properties()));
    public static final Item GLASS_PANE = registerItem("glass_pane", new Item(new Item.Properties()));
    public static final Item GLISTERING_MELON_SLICE = registerItem("glistering_melon_slice", new Item(new Item.Properties()));
    public static final Item GLOWSTONE = registerItem("glowstone", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = registerItem("glowstone_dust", new Item(new Item.Properties()));
    /**
     * A plain food Item here, not the game's block item that also plants cave vines.
     */
    public static final Item GLOW_BERRIES = registerItem("glow_berries", food(2, 0.1F, false));
    public static final Item GLOW_INK_SAC = registerItem("glow_ink_sac", new Item(new Item.Properties()));
    /**
     * Food without the regeneration and absorption that the game's golden apple grants.
     */
    public static final Item GOLDEN_APPLE = registerItem("golden_apple", new Item(new Item.Properties().rarity(Rarity.RARE).food(foodProps(4, 1.2F, true))));
    public static final Item GOLDEN_CARROT = registerItem("golden_carrot", food(6, 1.2F, false));
    public static final Item GOLD_INGOT = registerItem("gold_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = registerItem("gold_nugget", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = registerItem("gunpowder", new Item(new Item.Properties()));
    public static final Item HEART_OF_THE_SEA = registerItem("heart_of_the_sea", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item HONEYCOMB = registerItem("honeycomb", new Item(new Item.Properties()));
    /**
     * A plain Item with no glass-bottle remainder, so, unlike the game, eating it neither cures
     * poison nor hands back a bottle.
     */
    public static final Item HONEY_BOTTLE = registerItem("honey_bottle", new Item(new Item.Properties().stacksTo(16).food(foodProps(6, 0.1F, false))));
    public static final Item INK_SAC = registerItem("ink_sac", new Item(new Item.Properties()));
    public static final Item IRON_BARS = registerItem("iron_bars", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = registerItem("iron_nugget", new Item(new Item.Properties()));
    public static final Item KELP = registerItem("kelp", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = registerItem("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item LEAD = registerItem("lead", new Item(new Item.Properties()));
    public static final Item LEATHER = registerItem("leather", new Item(new Item.Properties()));
    public static final Item LIGHTNING_ROD = registerItem("lightning_rod", new Item(new Item.Properties()));
    public static final Item MAGMA_CREAM = registerItem("magma_cream", new Item(new Item.Properties()));
    public static final Item MAP = registerItem("map", new Item(new Item.Properties()));
    public static final Item NAUTILUS_SHELL = registerItem("nautilus_shell", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item NETHERITE_INGOT = registerItem("netherite_ingot", new Item(new Item.Properties().fireResistant()));
    public static final Item NETHERITE_SCRAP = registerItem("netherite_scrap", new Item(new Item.Properties().fireResistant()));
    public static final Item NETHER_BRICK = registerItem("nether_brick", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = registerItem("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item NETHER_WART = registerItem("nether_wart", new Item(new Item.Properties()));
    public static final Item OAK_LEAVES = registerItem("oak_leaves", new Item(new Item.Properties()));
    public static final Item OBSIDIAN = registerItem("obsidian", new Item(new Item.Properties()));
    public static final Item PAPER = registerItem("paper", new Item(new Item.Properties()));
    public static final Item PHANTOM_MEMBRANE = registerItem("phantom_membrane", new Item(new Item.Properties()));
    public static final Item PISTON = registerItem("piston", new Item(new Item.Properties()));
    public static final Item POPPED_CHORUS_FRUIT = registerItem("popped_chorus_fruit", new Item(new Item.Properties()));
    public static final Item POINTED_DRIPSTONE = registerItem("pointed_dripstone", new Item(new Item.Properties()));
    public static final Item PRISMARINE_CRYSTALS = registerItem("prismarine_crystals", new Item(new Item.Properties()));
    public static final Item PRISMARINE_SHARD = registerItem("prismarine_shard", new Item(new Item.Properties()));
    /**
     * No poison, hunger or nausea on eating, all of which the game's pufferfish applies.
     */
    public static final Item PUFFERFISH = registerItem("pufferfish", food(1, 0.1F, false));
    public static final Item QUARTZ = registerItem("quartz", new Item(new Item.Properties()));
    public static final Item RABBIT_FOOT = registerItem("rabbit_foot", new Item(new Item.Properties()));
    public static final Item RABBIT_HIDE = registerItem("rabbit_hide", new Item(new Item.Properties()));
    public static final Item RECOVERY_COMPASS = registerItem("recovery_compass", new Item(new Item.Properties()));
    public static final Item REDSTONE = registerItem("redstone", new Item(new Item.Properties()));
    public static final Item SALMON = registerItem("salmon", food(2, 0.1F, false));
    public static final Item SCAFFOLDING = registerItem("scaffolding", new Item(new Item.Properties()));
    public static final Item SCULK = registerItem("sculk", new Item(new Item.Properties()));
    public static final Item SCULK_VEIN = registerItem("sculk_vein", new Item(new Item.Properties()));
    public static final Item SHULKER_SHELL = registerItem("shulker_shell", new Item(new Item.Properties()));
    public static final Item SLIME_BALL = registerItem("slime_ball", new Item(new Item.Properties()));
    public static final Item SNOWBALL = registerItem("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SNOW_BLOCK = registerItem("snow_block", new Item(new Item.Properties()));
    public static final Item SOUL_LANTERN = registerItem("soul_lantern", new Item(new Item.Properties()));
    public static final Item SOUL_TORCH = registerItem("soul_torch", new Item(new Item.Properties()));
    /**
     * Gives no poison when eaten, unlike the game's spider eye.
     */
    public static final Item SPIDER_EYE = registerItem("spider_eye", food(2, 0.8F, false));
    public static final Item SPYGLASS = registerItem("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item STICK = registerItem("stick", new Item(new Item.Properties()));
    public static final Item STRING = registerItem("string", new Item(new Item.Properties()));
    public static final Item SUGAR = registerItem("sugar", new Item(new Item.Properties()));
    public static final Item SUGAR_CANE = registerItem("sugar_cane", new Item(new Item.Properties()));
    public static final Item SUNFLOWER = registerItem("sunflower", new Item(new Item.Properties()));
    public static final Item TOTEM_OF_UNDYING = registerItem("totem_of_undying", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item GLASS_BOTTLE = registerItem("glass_bottle", new Item(new Item.Properties()));
    public static final Item POTION = registerItem("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    /**
     * A plain Item here, so it cannot be raised to block as the game's shield can.
     */
    public static final Item SHIELD = registerItem("shield", new Item(new Item.Properties().stacksTo(1).durability(336)));
    /**
     * Only durability is set, with no tool or attribute-modifier components, so it has none of the
     * game pickaxe's mining speed or attack damage.
     */
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", new Item(new Item.Properties().stacksTo(1).durability(250)));
    public static final Item TRIDENT = registerItem("trident", new TridentItem(new Item.Properties().rarity(Rarity.EPIC).durability(250)));
    public static final Item TRIPWIRE_HOOK = registerItem("tripwire_hook", new Item(new Item.Properties()));
    public static final Item TROPICAL_FISH = registerItem("tropical_fish", food(1, 0.1F, false));
    public static final Item TWISTING_VINES = registerItem("twisting_vines", new Item(new Item.Properties()));
    public static final Item VINE = registerItem("vine", new Item(new Item.Properties()));
    public static final Item WITHER_ROSE = registerItem("wither_rose", new Item(new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL = registerItem("wither_skeleton_skull", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));

    /** Vanilla blocks that have no item form of their own. */
    private static final Set<String> NO_ITEM = Set.of("air", "water", "lava", "wall_torch", "frosted_ice", "wheat");

    static {
        for (Map.Entry<ResourceKey<Block>, Block> e : List.copyOf(BuiltInRegistries.BLOCK.entrySet())) {
            ResourceLocation id = e.getKey().location();
            if (!id.getNamespace().equals("minecraft") || NO_ITEM.contains(id.getPath())) continue;
            if (BuiltInRegistries.ITEM.containsKey(id) || Item.BY_BLOCK.containsKey(e.getValue())) continue;
            registerBlock(id.getPath(), e.getValue());
        }
    }

    public static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    public static Item registerBlock(String name, Block block) {
        return registerItem(name, new BlockItem(block, new Item.Properties()));
    }

    private static FoodProperties foodProps(int nutrition, float saturationModifier, boolean alwaysEdible) {
        FoodProperties.Builder b = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier);
        if (alwaysEdible) b.alwaysEdible();
        return b.build();
    }

    private static Item food(int nutrition, float saturationModifier, boolean alwaysEdible) {
        return new Item(new Item.Properties().food(foodProps(nutrition, saturationModifier, alwaysEdible)));
    }

    private Items() {}
}
