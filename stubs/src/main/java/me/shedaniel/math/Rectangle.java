// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.math;

public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle() { this(0, 0, 0, 0); }
    public Rectangle(int x, int y, int width, int height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getMaxX() { return x + width; }
    public int getMaxY() { return y + height; }
    public Point getLocation() { return new Point(x, y); }

    public boolean contains(int px, int py) { return px >= x && py >= y && px < x + width && py < y + height; }
    public boolean contains(double px, double py) { return px >= x && py >= y && px < x + width && py < y + height; }
    public boolean contains(Point p) { return contains(p.x, p.y); }
    public Rectangle clone() { return new Rectangle(x, y, width, height); }

    @Override public boolean equals(Object o) {
        return o instanceof Rectangle r && r.x == x && r.y == y && r.width == width && r.height == height;
    }
    @Override public int hashCode() { return ((x * 31 + y) * 31 + width) * 31 + height; }
    @Override public String toString() { return "Rectangle[" + x + ", " + y + ", " + width + ", " + height + "]"; }
}
