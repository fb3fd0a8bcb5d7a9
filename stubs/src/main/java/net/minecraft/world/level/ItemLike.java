// Stand-in for Minecraft's ItemLike (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (an item, a block). */
public interface ItemLike {
    Item asItem();
}
