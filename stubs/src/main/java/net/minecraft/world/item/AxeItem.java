// Stand-in for Minecraft's AxeItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

/** An axe. */
public class AxeItem extends Item {
    /**
     * Unlike the game's axe, this one cannot strip logs.
     */
    public AxeItem(Properties properties) {
        super(properties);
    }
}
