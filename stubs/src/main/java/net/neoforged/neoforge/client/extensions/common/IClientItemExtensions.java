// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client-side hooks for an item (registered through RegisterClientExtensionsEvent). */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The item's own renderer for "builtin/entity" models; null means the ordinary item renderer. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }

    static IClientItemExtensions of(Item item) {
        return RegisterClientExtensionsEvent.ITEM_EXTENSIONS.getOrDefault(item, DEFAULT);
    }

    static IClientItemExtensions of(ItemStack stack) { return of(stack.getItem()); }
}
