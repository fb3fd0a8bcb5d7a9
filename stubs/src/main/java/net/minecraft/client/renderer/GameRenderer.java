// Stand-in for net.minecraft.client.renderer.GameRenderer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

/** Holds the main camera; the static shader getters return named (GL-less) shader objects. */
public class GameRenderer {
    private static final ShaderInstance POSITION = new ShaderInstance("position");
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private static final ShaderInstance RENDERTYPE_LINES = new ShaderInstance("rendertype_lines");
    private static final ShaderInstance RENDERTYPE_TEXT = new ShaderInstance("rendertype_text");
    private static final ShaderInstance RENDERTYPE_ENTITY_CUTOUT = new ShaderInstance("rendertype_entity_cutout");
    private static final ShaderInstance RENDERTYPE_ENTITY_SOLID = new ShaderInstance("rendertype_entity_solid");
    private static final ShaderInstance RENDERTYPE_ENTITY_TRANSLUCENT = new ShaderInstance("rendertype_entity_translucent");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private float fov = 70f;
    private float renderDistance = 192f;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Minecraft getMinecraft() { return minecraft; }

    public Camera getMainCamera() { return mainCamera; }


    /** The field of view in degrees: the option times the player's modifier (narrowed by drawing a bow), which ComputeFovModifierEvent may change. */
    public double getFov() {
        var p = minecraft.player;
        // The game also scales by speed and flying and eases changes over ticks. Here only a drawn
        // bow narrows it: 10 ticks gives 1 - 0.25 * 0.15 = 0.9625.
        float f = 1.0F;
        if (p.isUsingItem() && p.getUseItem().getItem() instanceof net.minecraft.world.item.BowItem) {
            float draw = Math.min(p.getTicksUsingItem() / 20.0F, 1.0F);
            f *= 1.0F - draw * draw * 0.15F;
        }
        var ev = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ComputeFovModifierEvent(p, f));
        return minecraft.options.fov().get() * ev.getNewFovModifier();
    }

    /** Perspective projection for the given vertical field of view in degrees, at the window's aspect. */
    public Matrix4f getProjectionMatrix(double fovDegrees) {
        var w = minecraft.getWindow();
        return new Matrix4f().perspective((float) Math.toRadians(fovDegrees),
                (float) w.getWidth() / (float) w.getHeight(), 0.05f, renderDistance * 4f);
    }

    public static ShaderInstance getRendertypeLinesShader() { return RENDERTYPE_LINES; }
}
