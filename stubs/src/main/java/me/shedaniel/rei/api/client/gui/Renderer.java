// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui;

import me.shedaniel.math.Rectangle;
import net.minecraft.client.gui.GuiGraphics;

/** Something that draws itself into a box (an entry icon, for example). */
public interface Renderer {
    /**
     * Draws nothing here; in the library this method is abstract and each renderer draws itself.
     */
    default void render(GuiGraphics graphics, Rectangle bounds, int mouseX, int mouseY, float delta) {
    }
}
