// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.rei.api.client.gui.Renderer;
import net.minecraft.client.gui.GuiGraphics;

/** One piece of a recipe display; subclasses keep the data they were built with. */
public abstract class Widget implements Renderer {
    /**
     * Draws nothing in this stub, unlike REI's widgets.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
    }
}
