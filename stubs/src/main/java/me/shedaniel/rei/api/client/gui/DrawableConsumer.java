// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface DrawableConsumer {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float delta);
}
