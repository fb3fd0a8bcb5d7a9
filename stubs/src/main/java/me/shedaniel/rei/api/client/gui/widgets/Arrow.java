// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;

/** The crafting arrow between inputs and output. */
public class Arrow extends Widget {
    private final Point point;
    private double animationDuration = -1;

    public Arrow(Point point) {
        this.point = point;
    }

    public Point getPoint() { return point; }
}
