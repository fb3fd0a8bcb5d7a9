// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

/** Mods add decorators drawn over item stacks in slots; they are kept in a shared table read by GuiGraphics. */
public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private static final Map<Item, List<IItemDecorator>> ALL = new HashMap<>();

    public RegisterItemDecorationsEvent() {}

    public void register(ItemLike itemLike, IItemDecorator decorator) {
        ALL.computeIfAbsent(itemLike.asItem(), k -> new ArrayList<>()).add(decorator);
    }

    /** Stand-in for ItemDecoratorHandler: the item's decorators, run by GuiGraphics. */
    public static List<IItemDecorator> decorators(Item item) { return ALL.getOrDefault(item, List.of()); }
}
