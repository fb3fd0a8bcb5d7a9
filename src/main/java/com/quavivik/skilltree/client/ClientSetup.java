/*
 * Registers the mod's client pieces on the mod event bus. These are renderers for lecterns,
 * tridents and arrows, a trident item decoration, item colour tints, the two menu screens and a
 * lazily built trident item renderer. At client setup it also adds a game-bus listener that
 * empties the per-session caches on each login, so state from an earlier world or server does not
 * carry over.
 */
package com.quavivik.skilltree.client;

import com.quavivik.skilltree.SkillBookItem;
import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.fishing.RodParts;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "skilltree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientSetup {

    private ClientSetup() {}

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerBlockEntityRenderer(BlockEntityType.LECTERN, SkillLecternRenderer::new);
        e.registerEntityRenderer(EntityType.TRIDENT, PartsTridentRenderer::new);
        e.registerEntityRenderer(EntityType.ARROW, ArrowRender.PartsArrowRenderer::new);
    }

    @SubscribeEvent
    public static void onDecorations(RegisterItemDecorationsEvent e) {
        e.register(Items.TRIDENT, TridentIcon::draw);
    }

    /** Skill books tint their first layer with the book colour; the wool grip tints its second with its dye. */
    @SubscribeEvent
    public static void onItemColors(RegisterColorHandlersEvent.Item e) {
        // Layer 0 gets the book colour with alpha forced opaque; other layers return −1 (opaque
        // white), which leaves them untinted.
        e.register((stack, layer) -> layer == 0 ? 0xFF000000 | SkillBookItem.color(stack) : -1,
                SkillTreeMod.SKILL_BOOK.get());
        e.register((stack, layer) -> {
                    if (layer != 1) return -1;
                    String c = StackNbt.getString(stack, "Color");
                    // A missing Color falls back to "white", and an unrecognised name falls back
                    // to WHITE.
                    return 0xFF000000 | DyeColor.byName(c.isEmpty() ? "white" : c, DyeColor.WHITE).getTextureDiffuseColor();
                },
                SkillTreeMod.PARTS.get(RodParts.Part.WOOL_GRIP).get());
    }

    @SubscribeEvent
    public static void onMenuScreens(RegisterMenuScreensEvent e) {
        e.register(SkillTreeMod.FISHERMAN_TABLE_MENU.get(), FishermanTableScreen::new);
        e.register(SkillTreeMod.FLETCHING_MENU.get(), FletchingScreen::new);
    }

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent e) {
        e.registerItem(new IClientItemExtensions() {
            // Created on the first request and reused after that.
            private TridentItemRenderer renderer;
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new TridentItemRenderer();
                return renderer;
            }
        }, Items.TRIDENT);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent e) {
        e.enqueueWork(() -> { });
        // Drop the per-session client caches.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn ev) -> {
            LecternBooks.MAP.clear();
            HoloOcclusion.restoreAll();
            HoloManager.STATES.clear();
            TridentRender.LOOKS.clear();
        });
    }
}
