// Stand-in for Minecraft's SwordItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

/** A sword (melee weapon). */
public class SwordItem extends Item {
    /**
     * Minecraft's constructor also takes a Tier.
     */
    public SwordItem(Properties properties) {
        super(properties);
    }
}
