// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.rei.api.client.REIRuntime;
import net.minecraft.network.chat.Component;

/** A line of text at a point; alignment, shadow and light/dark colours are kept. */
public class Label extends Widget {
    public static final int LEFT_ALIGNED = -1;
    public static final int CENTER = 0;
    public static final int RIGHT_ALIGNED = 1;

    private final Point point;
    private Component message;
    private int horizontalAlignment = CENTER;
    private boolean shadow = true;
    private int color = 0xFFE0E0E0;
    private int darkColor = 0xFFE0E0E0;

    public Label(Point point, Component message) {
        this.point = point;
        this.message = message;
    }

    public Label leftAligned() { horizontalAlignment = LEFT_ALIGNED; return this; }
    public Label noShadow() { shadow = false; return this; }
    public Label shadow(boolean shadow) { this.shadow = shadow; return this; }
    public Label color(int color) { this.color = color; this.darkColor = color; return this; }
    public Label color(int lightModeColor, int darkModeColor) {
        this.color = lightModeColor;
        this.darkColor = darkModeColor;
        return this;
    }
    public Label message(Component message) { this.message = message; return this; }

    public Point getPoint() { return point; }
    public Component getMessage() { return message; }
    /** The colour for the current theme. */
    public int getColor() { return REIRuntime.getInstance().isDarkThemeEnabled() ? darkColor : color; }
}
