// Stand-in for Minecraft's Clearable (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world;

public interface Clearable {
    void clearContent();

}
