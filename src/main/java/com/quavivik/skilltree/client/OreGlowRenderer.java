/*
 * Draws colored outline boxes around a set of block positions for a timed window, visible through
 * walls. `show` stores packed positions, matching RGB colors and a wall-clock window in shared
 * static state. On each frame's after-level stage, `onRender` fades the alpha in over 300 ms and
 * out over the final 3 s, skips positions that are now air, and batches every box into one line
 * draw. Once the window has passed, the position array is emptied, so later frames return straight
 * away.
 */
package com.quavivik.skilltree.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Outlines each detected ore block's box (AABB) through walls for a limited time, fading in and out.
 */
@EventBusSubscriber(modid = "skilltree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class OreGlowRenderer {
    /**
     * Packed `BlockPos` longs. `colors` is read at the same index, so it must be at least as long
     * as `pos`.
     */
    private static long[] pos = new long[0];
    private static int[] colors = new int[0];
    /**
     * Both `until` and `start` are wall-clock milliseconds.
     */
    private static long until = 0;
    private static long start = 0;

    public static void show(int durationTicks, long[] positions, int[] rgb) {
        pos = positions;
        colors = rgb;
        start = System.currentTimeMillis();
        // Ticks are converted at 50 ms each, so 100 ticks give a 5000 ms window. The long multiply
        // keeps large tick counts from overflowing.
        until = start + durationTicks * 50L;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || pos.length == 0) return;
        long now = System.currentTimeMillis();
        if (now > until) {
            pos = new long[0];
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        float fadeSecs = 3.0f;
        // With 1500 ms left, `fadeOut` is 1500 / 3000 = 0.5. `fadeIn` likewise reaches 1 after 300
        // ms, and the two are multiplied together.
        float fadeOut = Math.min(1.0f, (until - now) / (fadeSecs * 1000.0f));
        float fadeIn = Math.min(1.0f, (now - start) / 300.0f);
        float fade = fadeOut * fadeIn;

        Vec3 cam = e.getCamera().getPosition();
        PoseStack ps = new PoseStack();
        // Combines the event's model-view with its pose, then shifts by the camera so the
        // world-space boxes land in view space.
        ps.mulPose(new Matrix4f(e.getModelViewMatrix()).mul(e.getPoseStack().last().pose()));
        ps.translate(-cam.x, -cam.y, -cam.z);

        Matrix4fStack mv = RenderSystem.getModelViewStack();
        mv.pushMatrix();
        // The full transform already lives in `ps`, so the global model-view is reset to identity.
        // It is popped in `finally`.
        mv.identity();
        RenderSystem.applyModelViewMatrix();
        float fogStart = RenderSystem.getShaderFogStart();
        // Fog start is pushed to its maximum so distant boxes stay unfogged.
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
        // With depth testing and depth writes off, boxes draw through walls.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);
        RenderSystem.lineWidth(2.5f);
        try {
            BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);
            for (int i = 0; i < pos.length; i++) {
                BlockPos bp = BlockPos.of(pos[i]);
                // Blocks that turned to air since `show` are skipped. With no level loaded, every
                // box is still drawn.
                if (mc.level != null && mc.level.getBlockState(bp).isAir()) continue;
                int c = colors[i];
                // Unpacks 0xRRGGBB: 0xFFAA00 gives r = 1, g ≈ 0.667, b = 0.
                float r = ((c >> 16) & 255) / 255f;
                float g = ((c >> 8) & 255) / 255f;
                float b = (c & 255) / 255f;
                // One box per ore block only — minimal inflate to sit just outside the geometry.
                LevelRenderer.renderLineBox(ps, bb, new AABB(bp).inflate(0.002), r, g, b, 0.95f * fade);
            }
            MeshData mesh = bb.build();
            // Here `build` can yield null when no vertices were added, for example when every
            // position is air.
            if (mesh != null) BufferUploader.drawWithShader(mesh);
        } finally {
            // Restores the changed render state even if drawing throws.
            RenderSystem.lineWidth(1.0f);
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.setShaderFogStart(fogStart);
            mv.popMatrix();
            RenderSystem.applyModelViewMatrix();
        }
    }

    private OreGlowRenderer() {}
}
