// Stand-in for com.mojang.blaze3d.platform.InputConstants (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** GLFW key codes and a key-down set the host can drive (no real keyboard). */
public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_E = 69;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RCONTROL = 345;
    public static final int KEY_LALT = 342;
    public static final int KEY_RALT = 346;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;

    private static final Set<Integer> DOWN = new HashSet<>();

    /**
     * Ignores window. The real class asks GLFW about that window.
     */
    public static synchronized boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    /** Stand-in helper: press or release a key. */
    public static synchronized void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    private InputConstants() {}
}
