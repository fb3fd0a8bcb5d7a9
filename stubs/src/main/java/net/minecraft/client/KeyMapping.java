// Stand-in for net.minecraft.client.KeyMapping (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client;

/** A named key binding holding a GLFW key code, a held flag and a count of pending clicks. */
public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final String category;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.defaultKey = keyCode;
        this.key = keyCode;
        this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }





    /** True when this binding is bound to that key code (the scan code is not modelled). */
    public boolean matches(int keysym, int scancode) {
        // The scan code is ignored here; the game matches on it when keysym is -1.
        return key != -1 && keysym == key;
    }


    public boolean isDown() { return isDown; }


}
