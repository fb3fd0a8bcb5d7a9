// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

/** Mods add decorators drawn over item stacks in slots; the host reads getDecorators(). */
public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private static final Map<Item, List<IItemDecorator>> ALL = new java.util.HashMap<>();
    private final Map<Item, List<IItemDecorator>> decorators = new LinkedHashMap<>();

    public RegisterItemDecorationsEvent() {}

    public void register(ItemLike itemLike, IItemDecorator decorator) {
        decorators.computeIfAbsent(itemLike.asItem(), k -> new ArrayList<>()).add(decorator);
        ALL.computeIfAbsent(itemLike.asItem(), k -> new ArrayList<>()).add(decorator);
    }

    /** Stand-in for ItemDecoratorHandler: the item's decorators, run by GuiGraphics. */
    public static List<IItemDecorator> decorators(Item item) { return ALL.getOrDefault(item, List.of()); }

    public Map<Item, List<IItemDecorator>> getDecorators() { return Collections.unmodifiableMap(decorators); }
}
