package com.quavivik.skilltree.client;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.quavivik.skilltree.SkillData;
import com.quavivik.skilltree.SkillTreeMod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/** The texture hologram path: each tree is baked into its own GL texture by painting through the normal
 *  GuiGraphics pipeline into a TextureTarget, then drawn back as an ordinary textured quad. */
@EventBusSubscriber(modid = "skilltree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class HoloTargets {
    /** Supersampling factor of the baked texture. */
    private static final int RES = 2;

    /**
     * M is not used in the code shown here.
     */
    static final int M = 8;

    private static final class Holo {
        final ResourceLocation id;
        TextureTarget target;
        /**
         * These are stored so that draw() sizes its quad to the layout the texture was baked for.
         */
        int cw, ch;     // local drawable size the texture was baked for
        long used;
        long painted;
        Holo(ResourceLocation id) { this.id = id; }
    }

    /** AbstractTexture over a bare GL id - just enough surface for TextureManager to own its lifetime. */
    private static final class TargetTexture extends AbstractTexture {
        /**
         * The GL texture belongs to the TextureTarget. releaseId is a no-op so that releasing the
         * TextureManager entry never deletes it; free() destroys the buffers itself.
         */
        TargetTexture(int glId) { this.id = glId; }
        @Override public void load(ResourceManager rm) {}
        @Override public void releaseId() {}
    }

    private static final Map<BlockPos, Holo> HOLOS = new HashMap<>();
    private static int counter;

    private static Boolean irisPresent;
    private static Method shaderInUse;
    private static Object irisApi;

    /** Whether this hologram should draw as a texture: other players' trees always do, the local
     *  study only while a shader pack is active. */
    static boolean usesTexture(boolean mine) {
        return !mine || active();
    }

    /** Whether a shader pack is active. Reflection, so plain vanilla never touches Iris; the
     *  `fst.holoTextures` system property forces it on. */
    public static boolean active() {
        // Checked on every call, so the property cannot be cached away.
        if (Boolean.getBoolean("fst.holoTextures")) return true;
        // Detection runs once. The result is cached in irisPresent, and the method handle is
        // looked up only once.
        if (irisPresent == null) {
            irisPresent = false;
            if (ModList.get().isLoaded("oculus")
                    || ModList.get().isLoaded("iris")) {
                try {
                    Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                    irisApi = c.getMethod("getInstance").invoke(null);
                    shaderInUse = c.getMethod("isShaderPackInUse");
                    irisPresent = true;
                } catch (Throwable t) {
                    // shaderInUse stays null on this path, so active() always returns true
                    // afterward.
                    irisPresent = true;   // loaded but unqueryable: assume shaders are active
                }
            }
        }
        if (!irisPresent) return false;
        if (shaderInUse == null) return true;
        try { return (Boolean) shaderInUse.invoke(irisApi); }
        catch (Throwable t) { return true; }
    }

    @SubscribeEvent
    public static void onRenderTick(RenderFrameEvent.Pre e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || HoloManager.STATES.isEmpty()) {
            // Frees GPU textures when leaving a world or when the last hologram goes away.
            if (!HOLOS.isEmpty()) clear();
            return;
        }
        long now = System.currentTimeMillis();
        // Skip holograms out of range, as HoloRenderer does.
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        boolean drew = false;
        try {
            for (HoloManager.State st : HoloManager.STATES.values()) {
                if (HoloRenderer.center(st.pos).distanceToSqr(cam) > 2304) continue;
                boolean mine = HologramScreen.isActive(st.pos);
                // The local study only bakes while shaders are active.
                if (!usesTexture(mine)) continue;
                // Other trees re-bake at most every 100 ms and reuse the cached texture in between.
                // Yours stays live.
                Holo cached = HOLOS.get(st.pos);
                if (!mine && cached != null && cached.target != null
                        && now - cached.painted < 100) { cached.used = now; continue; }
                // Set before painting, so a bake that throws still hands the main framebuffer
                // back.
                drew = true;
                paint(mc, st, now);
            }
        } catch (Throwable t) {
            SkillTreeMod.LOGGER.error("FST: hologram texture failed", t);
        } finally {
            // Hand the main framebuffer back, otherwise everything after us in this frame draws into a
            // leftover bake target.
            if (drew) mc.getMainRenderTarget().bindWrite(true);
        }

        // Free textures unused for five seconds.
        Iterator<Map.Entry<BlockPos, Holo>> it = HOLOS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Holo> en = it.next();
            if (now - en.getValue().used > 5000) { free(mc, en.getValue()); it.remove(); }
        }
    }

    /** Bakes the tree, or the character view, into this hologram's texture target. */
    private static void paint(Minecraft mc, HoloManager.State st, long now) {
        boolean mine = HologramScreen.isActive(st.pos);
        boolean character = mine && HologramScreen.characterView() && mc.player != null && st.def() != null;
        int cw = character ? CharacterPainter.W : (st.def() == null ? CharacterPainter.W : st.def().layout.w);
        int ch = character ? CharacterPainter.H : (st.def() == null ? CharacterPainter.H : st.def().layout.h);
        // Adds the margins on each side, then multiplies by RES. For example, a 620×500 canvas
        // gives (660×2)×(562×2) = 1320×1124.
        int tw = (cw + 24 + 16) * RES, th = (ch + 12 + 34 + 16) * RES;   // drawable + margin, ×RES

        // immutable() prevents a mutable BlockPos key from changing after it is stored.
        Holo h = HOLOS.computeIfAbsent(st.pos.immutable(),
                p -> new Holo(ResourceLocation.fromNamespaceAndPath("skilltree", "holo/" + (counter++))));
        h.used = now;
        h.painted = now;
        // The target is recreated only when the size changes. The old buffers are destroyed first
        // so they do not leak.
        if (h.target == null || h.target.width != tw || h.target.height != th) {
            if (h.target != null) h.target.destroyBuffers();
            h.target = new TextureTarget(tw, th, true, Minecraft.ON_OSX);
            h.target.setFilterMode(9729);   // GL_LINEAR
            // Re-registering under the same id replaces the entry pointing at the old GL texture
            // id.
            mc.getTextureManager().register(h.id, new TargetTexture(h.target.getColorTextureId()));
        }
        h.cw = cw; h.ch = ch;
        TextureTarget t = h.target;

        // A transparent clear, so only painted pixels show on the quad.
        t.setClearColor(0f, 0f, 0f, 0f);
        t.clear(Minecraft.ON_OSX);
        t.bindWrite(true);

        // Orthographic pixel projection over the texture.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(
                new Matrix4f().setOrtho(0, tw, th, 0, 1000, 21000),
                VertexSorting.ORTHOGRAPHIC_Z);
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        mv.pushMatrix();
        mv.identity();
        mv.translate(0, 0, -11000);
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableDepthTest();
        Lighting.setupFor3DItems();

        try {
            GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
            g.pose().scale(RES, RES, 1);                    // paint UI units into the bigger texel grid
            // (20, 42) offsets the painted content. draw() uses the matching −20/−42 for its quad
            // corners.
            g.pose().translate(20, 42, 0);                  // model origin -> drawable origin
            if (character) {
                CharacterPainter.paint(g, mc.font, mc.player, st.def().color, now);
                // Flush the page before the overlay goes on top.
                g.flush();
                g.pose().pushPose();
                CharacterPainter.overlay(g, mc.font, mc.player);
                g.flush();
                g.pose().popPose();
            } else {
                TreePainter.paint(g, mc.font, st, mine ? HoloRenderer.hovered : "",
                        now, mine ? SkillData.clientQueue : List.of(),
                        mine ? HologramScreen.preview() : List.of());
                g.flush();
            }
        } finally {
            mv.popMatrix();     // unbalanced pops wreck every matrix after them
            RenderSystem.applyModelViewMatrix();
            // Restored last, after the model-view stack, so the next pass sees the original
            // projection.
            RenderSystem.restoreProjectionMatrix();
        }
    }

    /** Draws a baked hologram as a double-sided quad; returns false when no texture exists yet. */
    static boolean draw(Minecraft mc, BlockPos pos, Matrix4f mat) {
        Holo h = HOLOS.get(pos);
        if (h == null || h.target == null) return false;
        // The quad spans the same margins as the bake (cw+40 by ch+62 units), so texels map 1:1
        // onto UI units.
        float x0 = -20, y0 = -42, x1 = h.cw + 12 + 8, y1 = h.ch + 12 + 8;
        MultiBufferSource.BufferSource buf = mc.renderBuffers().bufferSource();
        RenderType type = RenderType.text(h.id);
        // Text render type: textured, full-bright, and without face culling assumptions.
        VertexConsumer vc = buf.getBuffer(type);
        int light = 0xF000F0;   // full-bright
        // Front face, then back face.
        vc.addVertex(mat, x0, y0, 0).setColor(255, 255, 255, 255).setUv(0, 1).setLight(light);
        vc.addVertex(mat, x0, y1, 0).setColor(255, 255, 255, 255).setUv(0, 0).setLight(light);
        vc.addVertex(mat, x1, y1, 0).setColor(255, 255, 255, 255).setUv(1, 0).setLight(light);
        vc.addVertex(mat, x1, y0, 0).setColor(255, 255, 255, 255).setUv(1, 1).setLight(light);
        // The same four corners in reverse winding, so the quad is visible from behind when
        // culling is on.
        vc.addVertex(mat, x1, y0, 0).setColor(255, 255, 255, 255).setUv(1, 1).setLight(light);
        vc.addVertex(mat, x1, y1, 0).setColor(255, 255, 255, 255).setUv(1, 0).setLight(light);
        vc.addVertex(mat, x0, y1, 0).setColor(255, 255, 255, 255).setUv(0, 0).setLight(light);
        vc.addVertex(mat, x0, y0, 0).setColor(255, 255, 255, 255).setUv(0, 1).setLight(light);
        // Flushed per hologram, since each hologram binds a different texture.
        buf.endBatch(type);
        return true;
    }

    private static void free(Minecraft mc, Holo h) {
        mc.getTextureManager().release(h.id);
        if (h.target != null) h.target.destroyBuffers();
    }

    private static void clear() {
        Minecraft mc = Minecraft.getInstance();
        for (Holo h : HOLOS.values()) free(mc, h);
        HOLOS.clear();
    }

    private HoloTargets() {}
}
