// Stand-in for net.minecraft.client.gui.components.Renderable (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
