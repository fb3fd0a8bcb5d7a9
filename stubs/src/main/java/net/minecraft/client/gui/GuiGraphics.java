// Stand-in for net.minecraft.client.gui.GuiGraphics (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * GUI drawing context: a real pose stack, scissor stack and colour, but every draw call draws nothing.
 * Text calls return the x just past the text; the last tooltip asked for is kept for the host to read.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private List<Component> lastTooltip = List.of();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }



    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public void flush() { bufferSource.endBatch(); }

    public void setColor(float r, float g, float b, float a) {
        flush();
        RenderSystem.setShaderColor(r, g, b, a);
    }

    /**
     * Only pushed here: the game intersects each new area with the one below it on the stack and
     * clips drawing to it.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) { scissors.push(new int[]{x0, y0, x1, y1}); }

    /**
     * Popping an empty stack does nothing in this stub, unlike the game, which throws on scissor
     * stack underflow.
     */
    public void disableScissor() { if (!scissors.isEmpty()) scissors.pop(); }


    public void fill(int x0, int y0, int x1, int y1, int color) {}
    public void fill(int x0, int y0, int x1, int y1, int z, int color) {}
    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {}
    public void fillGradient(int x0, int y0, int x1, int y1, int z, int colorFrom, int colorTo) {}
    public void renderOutline(int x, int y, int width, int height, int color) {}

    // ---- text
    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return text == null ? 0 : x + font.width(text) + (shadow ? 1 : 0);
    }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.width(text) + (shadow ? 1 : 0);
    }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return x + font.width(text) + (shadow ? 1 : 0);
    }
    public void drawCenteredString(Font font, String text, int x, int y, int color) {}
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {}

    // ---- textures and sprites (nothing drawn)
    public void blit(ResourceLocation tex, int x, int y, int u, int v, int width, int height) {}
    public void blit(ResourceLocation tex, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}
    public void blit(ResourceLocation tex, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                     int texWidth, int texHeight) {}
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {}
    public void blitSprite(ResourceLocation sprite, int texWidth, int texHeight, int u, int v, int x, int y, int width, int height) {}

    // ---- items (nothing drawn)
    public void renderItem(ItemStack stack, int x, int y) { renderItem(stack, x, y, 0); }
    public void renderItem(ItemStack stack, int x, int y, int seed) {
        if (stack.isEmpty()) return;
        var ir = minecraft.getItemRenderer();
        pose.pushPose();
        pose.translate(x + 8, y + 8, 150);
        pose.scale(16, -16, 16);
        ir.render(stack, ItemDisplayContext.GUI, false, pose, bufferSource, 0xF000F0, OverlayTexture.NO_OVERLAY,
                ir.getModel(stack, minecraft.level, minecraft.player, seed));
        flush();
        pose.popPose();
    }
    public void renderFakeItem(ItemStack stack, int x, int y) { renderItem(stack, x, y, 0); }
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { renderItemDecorations(font, stack, x, y, null); }
    /** The registered item decorators (count and bar are not drawn). */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String countText) {
        if (!stack.isEmpty()) for (var d : RegisterItemDecorationsEvent.decorators(stack.getItem())) d.render(this, font, stack, x, y);
    }

    // ---- tooltips (remembered, not drawn)
    public void renderTooltip(Font font, Component text, int x, int y) { lastTooltip = List.of(text); }
    /**
     * Keeps only the hover name; the game's stack tooltip holds every tooltip line of the item.
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) { lastTooltip = List.of(stack.getHoverName()); }
    public void renderComponentTooltip(Font font, List<? extends Component> lines, int x, int y) {
        lastTooltip = List.copyOf(lines);
    }

}
