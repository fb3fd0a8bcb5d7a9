// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Rectangle;

/** A background box: the recipe base or a sunken slot-style panel. */
public class Panel extends Widget {
    public enum Kind { RECIPE_BASE, SLOT_BASE }

    private final Rectangle bounds;
    private final Kind kind;
    private int color = 0xFFFFFFFF;

    public Panel(Rectangle bounds, Kind kind) {
        this.bounds = bounds;
        this.kind = kind;
    }

    public Rectangle getBounds() { return bounds; }
    public Kind getKind() { return kind; }
    public int getColor() { return color; }
    public Panel color(int color) { this.color = color; return this; }
}
