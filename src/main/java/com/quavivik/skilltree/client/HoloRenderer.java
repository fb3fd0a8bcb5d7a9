/*
 * Draws each hologram in world space after particles, and records where the nodes of the hologram
 * HologramScreen has active land on screen, so hover and click can be resolved. onRender builds
 * one matrix per hologram from the crystal centre, a yaw toward the camera, a grow-in scale and a
 * centring offset. It then either hands that matrix to HoloTargets.draw for the baked-texture path
 * or paints the tree or character view live with GuiGraphics. For the active tree, project fills
 * NODE_POS and hovered from the same matrix, and pick reads NODE_POS later; both are cleared in
 * any frame that projects nothing. onClientTick expires states and emits enchant particles over
 * each hologram.
 */
package com.quavivik.skilltree.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.quavivik.skilltree.BookDef;
import com.quavivik.skilltree.Skill;
import com.quavivik.skilltree.SkillData;
import com.quavivik.skilltree.SkillTreeMod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Draws the holograms over their crystals while the world renders, and projects node centres to
 *  screen for hover and click picking. */
@EventBusSubscriber(modid = "skilltree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class HoloRenderer {
    /** Tree pixels to world metres. */
    public static final float SCALE = 0.004f;
    /** Depth squash applied on top of SCALE. */
    private static final float ZSCALE = 0.04f;
    /** Vertical centre of the tree above the crystal block, in block units. */
    public static final double CENTER_Y = 2.25;

    /**
     * Horizontally this is the block centre, and vertically CENTER_Y above the block's base; e.g.
     * pos (10, 64, -3) gives (10.5, 66.25, -2.5).
     */
    public static Vec3 center(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + CENTER_Y, pos.getZ() + 0.5);
    }

    /** Screen positions + pick radius of the nodes drawn this frame, refreshed every frame, for hover. */
    static final Map<String, float[]> NODE_POS = new HashMap<>();
    /**
     * Id of the node under the mouse, written by project; the empty string means no node.
     */
    static String hovered = "";

    /** Hologram mannequin: the entity pipeline draws the local player, with its pose saved and restored. */
    private static void renderModel(Minecraft mc, PoseStack ps, Vec3 c,
                                    Vec3 cam, float pt, long now, float grow) {
        // Every rotation the sway below overwrites is saved first, so the finally block returns
        // the real player's pose even if rendering throws.
        LocalPlayer p = mc.player;
        if (p == null) return;
        float bodyRot = p.yBodyRot;
        float bodyRotO = p.yBodyRotO;
        float headRot = p.yHeadRot;
        float headRotO = p.yHeadRotO;
        float xRot = p.getXRot();
        float xRotO = p.xRotO;
        float yRot = p.getYRot();
        float yRotO = p.yRotO;
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        ps.pushPose();
        try {
            ps.translate(c.x - cam.x, c.y - cam.y, c.z - cam.z);
            // The yaw is the atan2 of the horizontal offset to the camera, so the model turns
            // toward the viewer the same way the tree does in onRender.
            ps.mulPose(Axis.YP.rotation((float) Math.atan2(cam.x - c.x, cam.z - c.z)));
            ps.translate(0, -0.6440000305883586, 0.22);         // below the centre, in front of the tree
            // At grow 0 the scale is 0.36, and it reaches 0.6 once grow is 1.
            float sc = 0.6f * (0.6f + 0.4f * grow);             // modest, and it grows in with the tree
            ps.scale(sc, sc, sc);

            // The body sways ±28 degrees with a period of 2π·1800 ≈ 11.3 s, and the head adds ±12
            // degrees over about 5.7 s.
            float look = (float) Math.sin(now / 1800.0) * 28f;  // slow sway
            p.yBodyRotO = p.yBodyRot = look;
            p.setYRot(look); p.yRotO = look;
            p.yHeadRot = p.yHeadRotO = look + (float) Math.sin(now / 900.0) * 12f;
            p.setXRot(0); p.xRotO = 0;

            // Hologram tint.
            RenderSystem.setShaderColor(0.78f, 0.96f, 1.0f, 1.0f);
            // Shadows are off so no ground shadow appears under the floating model; the finally
            // block turns them back on.
            dispatcher.setRenderShadow(false);
            MultiBufferSource.BufferSource buf =
                    mc.renderBuffers().bufferSource();
            // The model is drawn at the pose origin with packed light 0xF000F0, full-bright, so
            // world lighting does not darken it.
            dispatcher.render(p, 0, 0, 0, 0f, pt, ps, buf, 0xF000F0);
            // Flushing here draws the model while the tint and the shadow setting are still in
            // effect, before the finally block resets them.
            buf.endBatch();
        } finally {
            dispatcher.setRenderShadow(true);
            RenderSystem.setShaderColor(1, 1, 1, 1);
            p.yBodyRot = bodyRot;
            p.yBodyRotO = bodyRotO;
            p.yHeadRot = headRot;
            p.yHeadRotO = headRotO;
            p.setXRot(xRot);
            p.xRotO = xRotO;
            p.setYRot(yRot);
            p.yRotO = yRotO;
            ps.popPose();
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        // This event fires for several stages per frame, and only AFTER_PARTICLES draws.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.getInstance();
        // With no world or no holograms, positions and hover are dropped so pick finds nothing.
        if (mc.level == null || HoloManager.STATES.isEmpty()) {
            NODE_POS.clear(); hovered = ""; return;
        }
        long now = System.currentTimeMillis();
        Vec3 cam = e.getCamera().getPosition();
        PoseStack ps = e.getPoseStack();
        boolean projected = false;
        // When a shader pack is active, even the active tree takes the texture path.
        boolean shaders = HoloTargets.active();

        try {
            RenderSystem.enableDepthTest();
            RenderSystem.disableCull();
            for (HoloManager.State st : HoloManager.STATES.values()) {
                Vec3 c = center(st.pos);
                // 2304 is 48², so holograms more than 48 blocks from the camera are skipped;
                // HoloTargets bakes with the same cutoff.
                if (c.distanceToSqr(cam) > 2304) continue;
                boolean mine = HologramScreen.isActive(st.pos);

                // Grows in over the first 250 ms.
                float grow = Math.min(1f, (now - st.born) / 250f);
                ps.pushPose();
                ps.translate(c.x - cam.x, c.y - cam.y, c.z - cam.z);
                ps.mulPose(Axis.YP.rotation((float) Math.atan2(cam.x - c.x, cam.z - c.z)));
                // At grow 1 this is SCALE, 0.004 metres per tree pixel; it starts at 60% of that.
                float s = SCALE * (0.6f + 0.4f * grow);
                // Y is negated because tree pixels grow downward while world Y grows up; depth is
                // squashed further by ZSCALE.
                ps.scale(s, -s, s * ZSCALE);
                boolean charView = mine && HologramScreen.characterView();
                int cw = charView ? CharacterPainter.W : (st.def() == null ? CharacterPainter.W : st.def().layout.w);
                int ch = charView ? CharacterPainter.H : (st.def() == null ? CharacterPainter.H : st.def().layout.h);
                // Shifts by half the width, and by half the height adjusted by TreePainter.PAD and
                // HEADER, so the drawing sits centred on c.
                ps.translate(-cw / 2f, -(ch + TreePainter.PAD - TreePainter.HEADER) / 2f, 0);
                // The copy keeps this hologram's transform after popPose restores the stack.
                Matrix4f mat = new Matrix4f(ps.last().pose());
                ps.popPose();

                // Character view shows the player model; other trees draw from cached textures.
                boolean character = mine && HologramScreen.characterView() && mc.player != null && st.def() != null;
                if (mine && !character) {           // tooltip reads screen coords back out
                    // Projection needs the camera's model-view combined with the hologram matrix,
                    // because mat alone is only relative to the camera.
                    Matrix4f full = new Matrix4f(e.getModelViewMatrix()).mul(mat);
                    project(mc, full, e.getProjectionMatrix(), st);
                    projected = true;
                }
                // Texture path: draw the baked quad and skip live painting. The model is added
                // only when a texture already existed to draw.
                if (shaders || !mine) {
                    // Texture path: other players' trees, and everything while shaders are active.
                    if (HoloTargets.draw(mc, st.pos, mat) && character) {
                        renderModel(mc, ps, c, cam, e.getPartialTick().getGameTimeDeltaPartialTick(false), now, grow);
                    }
                    continue;
                }

                GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
                g.pose().mulPose(mat);

                // The page is flushed before the model, and the overlay goes into a fresh
                // GuiGraphics afterwards, so it lands on top of the model.
                if (character) {
                    CharacterPainter.paint(g, mc.font, mc.player, st.def().color, now);
                    g.flush();
                    renderModel(mc, ps, c, cam, e.getPartialTick().getGameTimeDeltaPartialTick(false), now, grow);

                    GuiGraphics t = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
                    t.pose().mulPose(mat);
                    CharacterPainter.overlay(t, mc.font, mc.player);
                    t.flush();
                    continue;
                }

                // Only the active tree gets hover, the client queue and the preview; other trees
                // get empty ones.
                TreePainter.paint(g, mc.font, st, mine ? hovered : "", now,
                        mine ? SkillData.clientQueue : List.of(),
                        mine ? HologramScreen.preview() : List.of());
                g.flush();
            }
        } catch (Throwable ex) {
            // The error is logged and not rethrown, so a failed hologram does not abort the frame;
            // the finally block still restores render state.
            SkillTreeMod.LOGGER.error("SkillTree: hologram render failed", ex);
        } finally {
            // Culling, shader colour and world lighting are restored for whatever renders after
            // this stage.
            RenderSystem.enableCull();
            RenderSystem.setShaderColor(1, 1, 1, 1);
            // Restore world lighting after drawing.
            Lighting.setupLevel();
        }
        // This covers no active hologram within range, or the character view being open.
        if (!projected) { NODE_POS.clear(); hovered = ""; }
    }

    /** Projects a tree-space point to GUI-scaled screen coordinates, or null when it is behind the camera. */
    private static float[] toScreen(Matrix4f mv, Matrix4f proj, float x, float y, int gw, int gh) {
        Vector4f v = new Vector4f(x, y, 0, 1);
        mv.transform(v);
        proj.transform(v);
        // A w of 0.01 or less means the point is at or behind the camera plane, where dividing by
        // w would mirror it.
        if (v.w <= 0.01f) return null;
        // NDC maps to GUI pixels with Y flipped; e.g. NDC (0, 0) with gw 480 and gh 270 gives
        // (240, 135).
        return new float[]{(v.x / v.w * 0.5f + 0.5f) * gw, (0.5f - v.y / v.w * 0.5f) * gh};
    }

    private static void project(Minecraft mc, Matrix4f mv, Matrix4f proj, HoloManager.State st) {
        NODE_POS.clear();
        int gw = mc.getWindow().getGuiScaledWidth(), gh = mc.getWindow().getGuiScaledHeight();
        // Mouse window pixels are scaled to GUI units to match toScreen's output.
        double mx = mc.mouseHandler.xpos() * gw / mc.getWindow().getScreenWidth();
        double my = mc.mouseHandler.ypos() * gh / mc.getWindow().getScreenHeight();
        String best = ""; double bestDist = 1e9;
        BookDef def = st.def();
        // Without a definition the map stays empty and hovered keeps its previous value.
        if (def == null) return;
        for (Skill s : def.skills) {
            float[] c = toScreen(mv, proj, s.node.x(), s.node.y(), gw, gh);
            // A point 13 tree pixels to the right gives the on-screen radius at the current
            // distance; e.g. centre (100,50) and edge (106,58) give r = 10 + 1 = 11.
            float[] e = toScreen(mv, proj, s.node.x() + 13, s.node.y(), gw, gh);
            if (c == null || e == null) continue;
            float r = (float) Math.hypot(e[0] - c[0], e[1] - c[1]) + 1;
            NODE_POS.put(s.id, new float[]{c[0], c[1], r});
            double d = Math.hypot(mx - c[0], my - c[1]);
            // The mouse must be inside the radius, and where nodes overlap the nearest centre
            // wins.
            if (d <= r && d < bestDist) { bestDist = d; best = s.id; }
        }
        hovered = best;
    }

    /**
     * Applies the same nearest-within-radius rule to the last projected frame and returns "" when
     * nothing is hit.
     */
    static String pick(double mx, double my) {
        String best = ""; double bestDist = 1e9;
        for (var en : NODE_POS.entrySet()) {
            float[] p = en.getValue();
            double d = Math.hypot(mx - p[0], my - p[1]);
            if (d <= p[2] && d < bestDist) { bestDist = d; best = en.getKey(); }
        }
        return best;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        // Leaving the world drops every hologram state.
        if (mc.level == null) { HoloManager.STATES.clear(); return; }
        // Expired holograms are removed before particles, so none spawn at a vanished crystal.
        HoloManager.expire(System.currentTimeMillis());
        RandomSource r = mc.level.random;
        for (HoloManager.State st : HoloManager.STATES.values()) {
            Vec3 c = center(st.pos);
            // No particles while the local character view is open.
            if (HologramScreen.isActive(st.pos)
                    && HologramScreen.characterView()) continue;
            // Three particles per tick while studyId is set, otherwise one. Each drifts up to ±1.2
            // sideways and falls at 1.25–1.75.
            int n = st.studyId.isEmpty() ? 1 : 3;
            for (int i = 0; i < n; i++) {
                mc.level.addParticle(ParticleTypes.ENCHANT, c.x, c.y, c.z,
                        (r.nextFloat() - 0.5) * 2.4, -1.25 - r.nextFloat() * 0.5, (r.nextFloat() - 0.5) * 2.4);
            }
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private HoloRenderer() {}
}
