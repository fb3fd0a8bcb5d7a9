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

    public int getDefaultKey() { return defaultKey; }

    /** Stand-in for getKey().getValue(): the bound key code. */
    public int getKeyCode() { return key; }

    public void setKey(int keyCode) { this.key = keyCode; }

    public boolean isUnbound() { return key == -1; }

    /** True when this binding is bound to that key code (the scan code is not modelled). */
    public boolean matches(int keysym, int scancode) {
        return key != -1 && keysym == key;
    }

    public boolean matchesMouse(int button) { return false; }

    public boolean isDown() { return isDown; }

    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
