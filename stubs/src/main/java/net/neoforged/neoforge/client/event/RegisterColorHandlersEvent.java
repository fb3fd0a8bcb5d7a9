// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    protected RegisterColorHandlersEvent() {}

    /** Mods give tint functions for items; the host reads getColors() (item → tint). */
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        private final ItemColors itemColors;

        /** Registers into these item colours (the client's by default) too. */
        public Item(ItemColors itemColors) { this.itemColors = itemColors; }

        public Item() { this(Minecraft.getInstance().getItemColors()); }

        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike i : items) colors.put(i.asItem(), itemColor);
            itemColors.register(itemColor, items);
        }

        public Map<net.minecraft.world.item.Item, ItemColor> getColors() { return Collections.unmodifiableMap(colors); }

        /** The tint for a stack's layer, -1 (none) when no handler. */
        public ItemColor get(net.minecraft.world.item.Item item) { return colors.get(item); }
    }
}
