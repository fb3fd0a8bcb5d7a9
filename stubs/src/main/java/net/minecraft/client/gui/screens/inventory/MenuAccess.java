// Stand-in for net.minecraft.client.gui.screens.inventory.MenuAccess (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
