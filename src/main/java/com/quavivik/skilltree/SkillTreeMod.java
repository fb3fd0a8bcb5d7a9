/*
 * Registers the mod's content through deferred registers: the skill book, the fisherman table
 * block with its item, block entity and menu, a fletching menu, one item per rod part, a creative
 * tab and a loot modifier codec. The static initializers only queue suppliers. The constructor
 * attaches each register to the mod bus so those suppliers run during registration. It then hooks
 * network setup on the mod bus, and event handlers, commands and a server-start hook on the game
 * bus.
 */
package com.quavivik.skilltree;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.quavivik.skilltree.archery.ArcheryEvents;
import com.quavivik.skilltree.archery.FletchingMenu;
import com.quavivik.skilltree.fishing.FishermanPoi;
import com.quavivik.skilltree.fishing.FishermanTableBlock;
import com.quavivik.skilltree.fishing.FishermanTableBlockEntity;
import com.quavivik.skilltree.fishing.FishermanTableMenu;
import com.quavivik.skilltree.fishing.FishingEvents;
import com.quavivik.skilltree.fishing.RodPartItem;
import com.quavivik.skilltree.fishing.RodParts;
import com.quavivik.skilltree.fishing.TridentParts;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

@Mod(SkillTreeMod.MODID)
public class SkillTreeMod {
    public static final String MODID = "skilltree";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each register only collects entries here; none takes effect until its register(bus) call in
     * the constructor.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MODID);

    public static final DeferredHolder<Item, Item> SKILL_BOOK = ITEMS.register("skill_book",
            () -> new SkillBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final DeferredHolder<Block, Block> FISHERMAN_TABLE = BLOCKS.register("fisherman_table",
            () -> new FishermanTableBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)
                    .ignitedByLava()));
    /**
     * The supplier calls FISHERMAN_TABLE.get() only when the item registry fires, so the block
     * holder must already be bound by then.
     */
    public static final DeferredHolder<Item, Item> FISHERMAN_TABLE_ITEM = ITEMS.register("fisherman_table",
            () -> new BlockItem(FISHERMAN_TABLE.get(), new Item.Properties()));
    /**
     * Binds the block entity type to the fisherman table block alone, so only that block can host
     * a FishermanTableBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FishermanTableBlockEntity>> FISHERMAN_TABLE_BE =
            BLOCK_ENTITIES.register("fisherman_table", () -> BlockEntityType.Builder
                    .of(FishermanTableBlockEntity::new, FISHERMAN_TABLE.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<FishermanTableMenu>> FISHERMAN_TABLE_MENU =
            MENUS.register("fisherman_table", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new FishermanTableMenu(id, inv)));
    public static final DeferredHolder<MenuType<?>, MenuType<FletchingMenu>> FLETCHING_MENU =
            MENUS.register("fletching_table", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new FletchingMenu(id, inv)));

    /**
     * Filled in the static block below with one holder for every enum value, so the tab's lookups
     * never miss a key.
     */
    public static final Map<RodParts.Part, DeferredHolder<Item, Item>> PARTS = new EnumMap<>(RodParts.Part.class);

    static {
        for (RodParts.Part p : RodParts.Part.values()) {
            // Computed outside the lambda so the supplier captures a fixed flag; a part whose id
            // begins with netherite gets a fire-resistant item, and every part stacks to sixteen.
            boolean fireproof = p.id().startsWith("netherite");
            PARTS.put(p, ITEMS.register(p.id(),
                    () -> new RodPartItem(p, fireproof
                            ? new Item.Properties().stacksTo(16).fireResistant()
                            : new Item.Properties().stacksTo(16))));
        }
        // The codec itself is the registered value, and the returned holder is not kept.
        LOOT.register("books", BooksLootModifier.CODEC);
    }
    /**
     * Declared after the static block, so by class-init order PARTS is already filled;
     * displayItems reads it only when the tab contents are built.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.skilltree"))
                    .icon(() -> new ItemStack(SKILL_BOOK.get()))
                    .displayItems((params, out) -> {
                        out.accept(FISHERMAN_TABLE_ITEM.get());
                        // Follows enum declaration order, so the tab lists parts in the order
                        // RodParts.Part declares them.
                        for (RodParts.Part p : RodParts.Part.values()) out.accept(PARTS.get(p).get());
                        // Adds one stack per entry from Books.all(), after the table and the
                        // parts.
                        for (BookDef b : Books.all()) out.accept(SkillBookItem.create(b));
                    })
                    .build());

    /**
     * NeoForge passes the mod event bus here, so every register must be attached before
     * registration events fire.
     */
    public SkillTreeMod(IEventBus bus) {
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        LOOT.register(bus);
        bus.addListener(Network::register);
        // Each instance is scanned for its handler methods on the game bus, which is separate from
        // the mod bus above.
        NeoForge.EVENT_BUS.register(new ModEvents());
        NeoForge.EVENT_BUS.register(new PerkEvents());
        NeoForge.EVENT_BUS.register(new FishingEvents());
        NeoForge.EVENT_BUS.register(new AbilityEvents());
        NeoForge.EVENT_BUS.register(new TridentParts());
        NeoForge.EVENT_BUS.register(new ArcheryEvents());
        NeoForge.EVENT_BUS.addListener(Commands::register);
        NeoForge.EVENT_BUS.addListener(BookCommands::register);
        // Runs FishermanPoi.apply each time a server is about to start.
        NeoForge.EVENT_BUS.addListener((ServerAboutToStartEvent e) -> FishermanPoi.apply());
    }
}
