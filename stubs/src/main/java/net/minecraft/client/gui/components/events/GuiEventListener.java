// Stand-in for net.minecraft.client.gui.components.events.GuiEventListener (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.gui.components.events;

/** Receives mouse and keyboard input; every handler defaults to "not handled". */
public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int button) { return false; }
    default boolean mouseReleased(double x, double y, int button) { return false; }
    default boolean keyPressed(int key, int scanCode, int modifiers) { return false; }
    default boolean isMouseOver(double x, double y) { return false; }
    void setFocused(boolean focused);
    boolean isFocused();
}
