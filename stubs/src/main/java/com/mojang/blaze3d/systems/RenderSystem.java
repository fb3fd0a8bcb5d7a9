// Stand-in for com.mojang.blaze3d.systems.RenderSystem (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/** Keeps the render state the mod sets and reads back (colour, fog, matrices, flags); draws nothing. */
public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static float shaderFogStart = 0f;
    private static float shaderFogEnd = 1f;
    private static float lineWidth = 1f;
    private static boolean blend, depthTest = true, depthMask = true, cull = true;
    private static Supplier<ShaderInstance> shader = () -> null;
    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f savedProjectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static VertexSorting savedVertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static final int[] shaderTextures = new int[12];

    public static void enableBlend() { blend = true; }
    /**
     * Does nothing here; the game's version sets the usual alpha blend function (source alpha, one
     * minus source alpha).
     */
    public static void defaultBlendFunc() {}

    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }

    public static void lineWidth(float w) { lineWidth = w; }

    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }

    /**
     * The texture location is ignored here, unlike the game, which looks up and binds that texture
     * for the unit.
     */
    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation tex) {}
    /**
     * Has no range check: a unit outside 0 to 11 throws ArrayIndexOutOfBoundsException here, where
     * the game ignores it.
     */
    public static void setShaderTexture(int unit, int glId) { shaderTextures[unit] = glId; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static float getShaderFogStart() { return shaderFogStart; }
    public static void setShaderFogStart(float v) { shaderFogStart = v; }

    public static Matrix4fStack getModelViewStack() { return modelViewStack; }
    /** Copies the model-view stack's top into the matrix shaders read. */
    public static void applyModelViewMatrix() { modelViewMatrix.set(modelViewStack); }
    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static void setProjectionMatrix(Matrix4f m, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(m);
        vertexSorting = sorting;
    }
    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static void backupProjectionMatrix() {
        savedProjectionMatrix = projectionMatrix;
        savedVertexSorting = vertexSorting;
    }
    public static void restoreProjectionMatrix() {
        projectionMatrix = savedProjectionMatrix;
        vertexSorting = savedVertexSorting;
    }

    public static void enableScissor(int x, int y, int w, int h) {}
    public static void disableScissor() {}
    public static void clear(int mask, boolean onOsx) {}

    private RenderSystem() {}
}
