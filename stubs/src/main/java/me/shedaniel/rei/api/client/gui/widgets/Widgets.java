// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.DrawableConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Factory for the plain widgets; each widget just keeps its data. */
public final class Widgets {
    private Widgets() {
    }

    public static Panel createRecipeBase(Rectangle bounds) { return new Panel(bounds, Panel.Kind.RECIPE_BASE); }
    public static Widget createSlotBase(Rectangle bounds) { return new Panel(bounds, Panel.Kind.SLOT_BASE); }
    public static Slot createSlot(Point point) { return new Slot(point); }
    public static Arrow createArrow(Point point) { return new Arrow(point); }
    public static Label createLabel(Point point, Component text) { return new Label(point, text); }
    public static Widget createResultSlotBackground(Point point) { return new ResultSlotBackground(point); }
    public static Widget createDrawableWidget(DrawableConsumer drawable) { return new Drawable(drawable); }

    /** The big background behind an output slot. */
    public static class ResultSlotBackground extends Widget {
        private final Point point;
        public ResultSlotBackground(Point point) { this.point = point; }
        public Point getPoint() { return point; }
        public Rectangle getBounds() { return new Rectangle(point.x - 5, point.y - 5, 26, 26); }
    }

    /** Runs the given drawing code when rendered. */
    public static class Drawable extends Widget {
        private final DrawableConsumer drawable;
        public Drawable(DrawableConsumer drawable) { this.drawable = drawable; }
        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            drawable.render(graphics, mouseX, mouseY, delta);
        }
    }
}
