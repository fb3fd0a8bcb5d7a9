// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.common.entry.type;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class VanillaEntryTypes {
    public static final EntryType<ItemStack> ITEM =
            EntryType.deferred(ResourceLocation.fromNamespaceAndPath("minecraft", "item"));

    private VanillaEntryTypes() {
    }
}
