// Stand-in for com.mojang.blaze3d.platform.Window (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.platform;

/** Window size in pixels plus the GUI scale; the GUI-scaled size is computed from them. */
public final class Window {
    private int width, height;
    private double guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        this.guiScale = calculateScale(0, false);
    }

    /**
     * A fixed handle here. The real class returns the GLFW window pointer.
     */
    public long getWindow() { return 1L; }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }


    /** Largest scale (up to the request, 0 = auto) that keeps the GUI at least 320x240. */
    public int calculateScale(int requested, boolean forceUnicode) {
        int s = 1;
        while (s != requested && s < width && s < height && width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        if (forceUnicode && s % 2 != 0) s++;
        return s;
    }

    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }

    public int getGuiScaledHeight() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
