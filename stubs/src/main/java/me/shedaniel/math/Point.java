// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.math;

public class Point {
    public int x;
    public int y;

    public Point() { this(0, 0); }
    public Point(int x, int y) { this.x = x; this.y = y; }

    public int getX() { return x; }
    public int getY() { return y; }
    public Point clone() { return new Point(x, y); }

    @Override public boolean equals(Object o) { return o instanceof Point p && p.x == x && p.y == y; }
    @Override public int hashCode() { return 31 * x + y; }
    @Override public String toString() { return "Point[" + x + ", " + y + "]"; }
}
