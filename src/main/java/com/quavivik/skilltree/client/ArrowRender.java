/*
 * Keeps the looks of part-built arrows on the client and draws them with layered textures.
 * `receive` stores a synced look code as an "FSTArrow" tag in an arrow's persistent data. Each
 * unpaused client tick, every tagged arrow is run through ArcheryEvents. `PartsArrowRenderer`
 * reads the tag back and draws the arrow once per part layer. Its `layer` field links `render` and
 * `getTextureLocation`, so the texture override lasts only for the duration of the layer loop.
 * `onFov` separately narrows the view while drawing a bow that has a spyglass grip.
 */
package com.quavivik.skilltree.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quavivik.skilltree.archery.ArcheryEvents;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TippableArrowRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;

/** Client side of part-built arrows: synced looks, client-side flight steps and layered textures. */
@EventBusSubscriber(modid = "skilltree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class ArrowRender {

    /**
     * Decodes the look code and writes it over any earlier tag on the arrow with this entity id.
     * Nothing happens when no level is loaded or the id does not belong to an arrow.
     */
    public static void receive(int id, int code) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Entity e = mc.level.getEntity(id);
        if (e instanceof AbstractArrow a) {
            a.getPersistentData().put("FSTArrow", ArrowParts.Look.ofCode(code).save());
        }
    }

    /**
     * Skipped while paused or without a level, so client-side flight steps do not advance during a
     * pause. Only arrows that have already received a look are handled, and for each one the steps
     * run in this order: afterTick, then the look is read, then move is called with that look.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post e) {
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.isPaused()) return;
        for (Entity ent : mc.level.entitiesForRendering()) {
            if (!(ent instanceof AbstractArrow a) || !a.getPersistentData().contains("FSTArrow")) continue;
            ArcheryEvents.afterTick(a);
            ArrowParts.Look l = ArcheryEvents.look(a);
            ArcheryEvents.move(a, l);
        }
    }

    /** Spyglass grip on a bow narrows the view while drawing, like a real spyglass. */
    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent e) {
        Player p = e.getPlayer();
        ItemStack use = p.getUseItem();
        // All four must hold: an item is in use, it is a bow, it has been drawn for at least 8
        // ticks, and its grip is the spyglass.
        if (p.isUsingItem() && BowParts.isBow(use) && p.getTicksUsingItem() >= 8
                && BowParts.read(use).gripPart() == BowParts.Grip.SPYGLASS) {
            // Multiplies the modifier instead of replacing it, so earlier changes are kept; for
            // example, 1.0 becomes 0.4.
            e.setNewFovModifier(e.getNewFovModifier() * 0.4F);
        }
    }

    public static class PartsArrowRenderer extends TippableArrowRenderer {
        /**
         * Non-null only inside the layer loop of `render`; at every other time
         * `getTextureLocation` falls back to the normal arrow texture.
         */
        private ResourceLocation layer;
        public PartsArrowRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

        private static ResourceLocation tex(String name) {
            return ResourceLocation.fromNamespaceAndPath("skilltree", "textures/entity/arrow/" + name + ".png");
        }

        @Override
        public void render(Arrow arrow, float yaw, float pt, PoseStack ps,
                           MultiBufferSource buf, int light) {
            // Potion-tipped arrows keep their classic tint; everything else is the layer stack.
            if (arrow.getColor() > 0 || !arrow.getPersistentData().contains("FSTArrow")) {
                super.render(arrow, yaw, pt, ps, buf, light);
                return;
            }
            ArrowParts.Look l = ArcheryEvents.look(arrow);
            // Plain looks take a single ordinary render pass.
            if (l.plain()) { super.render(arrow, yaw, pt, ps, buf, light); return; }
            try {
                // Renders the same arrow model three times, for shaft, fletching and tip, each
                // pass using a different texture picked through `layer`.
                for (String n : new String[]{
                        "shaft_" + ArrowParts.Place.SHAFT.id(l.shaft()),
                        "fletch_" + ArrowParts.Place.FLETCH.id(l.fletch()),
                        "tip_" + ArrowParts.Place.TIP.id(l.tip())}) {
                    layer = tex(n);
                    super.render(arrow, yaw, pt, ps, buf, light);
                }
            } finally {
                // Cleared in finally so that a pass that throws cannot leave a stale texture for
                // later arrows, such as potion-tipped ones.
                layer = null;
            }
        }

        @Override
        public ResourceLocation getTextureLocation(Arrow arrow) {
            return layer != null ? layer : super.getTextureLocation(arrow);
        }
    }

    private ArrowRender() {}
}
