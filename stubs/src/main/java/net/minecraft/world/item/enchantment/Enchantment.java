// Stand-in for Minecraft's Enchantment (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** An enchantment definition (data-driven in the real game): a name and a maximum level. */
public class Enchantment {
    private final Component description;
    private final int maxLevel;

    public Enchantment(Component description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    public Component description() { return description; }


}
