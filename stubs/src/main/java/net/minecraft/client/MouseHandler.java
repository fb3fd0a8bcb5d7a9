// Stand-in for net.minecraft.client.MouseHandler (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client;

/** The cursor position in window pixels (set by the host). */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    /** Stand-in helper: move the cursor (window pixels). */
    public void setPos(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

}
