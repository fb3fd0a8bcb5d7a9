// Stand-in for Minecraft's Blocks (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * The vanilla blocks the mod names (plus a few that the mod's block classes and tag checks need an instance of:
 * stone, dirt, log, bookshelf, ores, wheat, bed, respawn anchor, candle, lava), each registered into
 * BuiltInRegistries.BLOCK under its vanilla id.
 */
public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block CAVE_AIR = register("cave_air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    /**
     * The game's dirt plays the gravel sound set, not the grass one used here.
     */
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRASS)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS)));
    /**
     * This is a plain Block, so it has no AXIS property, unlike the game's rotated-pillar log.
     * Basalt and ochre froglight are built the same way, and both also use the generic sound
     * rather than their own sound types.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.of().mapColor(MapColor.WOOD).strength(1.5F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block COAL_ORE = register("coal_ore", new DropExperienceBlock(0, 2, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(3, 7, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).noLootTable().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().randomTicks().strength(100.0F).lightLevel(s -> 15).noLootTable().liquid()));
    public static final Block TORCH = register("torch", new TorchBlock(Properties.of().noCollission().instabreak().lightLevel(s -> 14).sound(SoundType.WOOD)));
    /**
     * There is no dropsLike(TORCH), so the loot table key comes from this block's own id,
     * "blocks/wall_torch". The game's wall torch uses the torch's table.
     */
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(Properties.ofFullCopy(TORCH)));
    public static final Block LECTERN = register("lectern", new LecternBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block BARREL = register("barrel", new BarrelBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block FLETCHING_TABLE = register("fletching_table", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).ignitedByLava()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().mapColor(MapColor.PLANT).noCollission().randomTicks().instabreak().sound(SoundType.CROP)));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)
            .lightLevel(s -> RespawnAnchorBlock.getScaledChargeLevel(s, 15))));
    public static final Block CANDLE = register("candle", new CandleBlock(Properties.of().mapColor(MapColor.SAND).noOcclusion().strength(0.1F).sound(SoundType.CANDLE).lightLevel(CandleBlock.LIGHT_EMISSION)));
    /**
     * This is a plain Block, so unlike the game's TNT it cannot be primed or explode.
     */
    public static final Block TNT = register("tnt", new Block(Properties.of().mapColor(MapColor.FIRE).instabreak().sound(SoundType.GRASS).ignitedByLava()));
    /**
     * This is a plain Block, so its random ticks do nothing, whereas the game's ice melts near
     * light and leaves water when broken.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().mapColor(MapColor.ICE).friction(0.98F).strength(0.5F).sound(SoundType.GLASS)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(Properties.of().mapColor(MapColor.ICE).strength(2.8F).friction(0.989F).sound(SoundType.GLASS)));
    public static final Block FROSTED_ICE = register("frosted_ice", new FrostedIceBlock(Properties.of().mapColor(MapColor.ICE).friction(0.98F).strength(0.5F).sound(SoundType.GLASS).noOcclusion().noLootTable()));
    /**
     * This is a plain Block, so it does not hurt entities standing on it as the game's magma block
     * does.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().lightLevel(s -> 3).strength(0.5F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block BASALT = register("basalt", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.25F, 4.2F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F).lightLevel(s -> 10)));
    /**
     * The game uses dedicated soul soil and shroomlight sound types where this stub uses sand and
     * wood.
     */
    public static final Block SOUL_SOIL = register("soul_soil", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SAND)));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of().mapColor(MapColor.COLOR_RED).strength(1.0F).sound(SoundType.WOOD).lightLevel(s -> 15)));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.3F).lightLevel(s -> 15)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of().mapColor(MapColor.GOLD).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block RAW_GOLD_BLOCK = register("raw_gold_block", new Block(Properties.of().mapColor(MapColor.GOLD).requiresCorrectToolForDrops().strength(5.0F, 6.0F)));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops()));
    public static final Block PRISMARINE = register("prismarine", new Block(Properties.of().mapColor(MapColor.COLOR_CYAN).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block DARK_PRISMARINE = register("dark_prismarine", new Block(Properties.of().mapColor(MapColor.DIAMOND).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block WHITE_WOOL = register("white_wool", wool(MapColor.SNOW));
    public static final Block LIGHT_GRAY_WOOL = register("light_gray_wool", wool(MapColor.COLOR_LIGHT_GRAY));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.8F)));
    public static final Block WHITE_CONCRETE_POWDER = register("white_concrete_powder", powder(MapColor.SNOW));
    public static final Block LIGHT_GRAY_CONCRETE_POWDER = register("light_gray_concrete_powder", powder(MapColor.COLOR_LIGHT_GRAY));
    public static final Block GRAY_CONCRETE_POWDER = register("gray_concrete_powder", powder(MapColor.COLOR_GRAY));
    public static final Block BROWN_CONCRETE_POWDER = register("brown_concrete_powder", powder(MapColor.COLOR_BROWN));
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", glass(MapColor.SNOW));
    public static final Block ORANGE_STAINED_GLASS = register("orange_stained_glass", glass(MapColor.COLOR_ORANGE));
    public static final Block MAGENTA_STAINED_GLASS = register("magenta_stained_glass", glass(MapColor.COLOR_MAGENTA));
    public static final Block LIGHT_BLUE_STAINED_GLASS = register("light_blue_stained_glass", glass(MapColor.COLOR_LIGHT_BLUE));
    public static final Block YELLOW_STAINED_GLASS = register("yellow_stained_glass", glass(MapColor.COLOR_YELLOW));
    public static final Block CYAN_STAINED_GLASS = register("cyan_stained_glass", glass(MapColor.COLOR_CYAN));
    public static final Block PURPLE_STAINED_GLASS = register("purple_stained_glass", glass(MapColor.COLOR_PURPLE));
    public static final Block RED_STAINED_GLASS = register("red_stained_glass", glass(MapColor.COLOR_RED));

    private static Block wool(MapColor c) { return new Block(Properties.of().mapColor(c).strength(0.8F).sound(SoundType.WOOL).ignitedByLava()); }

    /**
     * These powders are plain Blocks: they neither fall like the game's concrete powder nor turn
     * into concrete on touching water.
     */
    private static Block powder(MapColor c) { return new Block(Properties.of().mapColor(c).strength(0.5F).sound(SoundType.SAND)); }

    private static Block glass(MapColor c) { return new Block(Properties.of().mapColor(c).strength(0.3F).sound(SoundType.GLASS).noOcclusion()); }

    public static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
