// Stand-in for net.minecraft.client.gui.components.AbstractButton (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget that presses on a left click, or on Enter/Space/keypad-Enter while focused. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!active || !visible) return false;
        // Needs focus here; the game's button leaves that to its screen.
        if (isFocused() && (key == 257 || key == 32 || key == 335)) {
            onPress();
            return true;
        }
        return false;
    }
}
