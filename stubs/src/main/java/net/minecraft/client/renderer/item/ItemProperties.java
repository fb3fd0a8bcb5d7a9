// Stand-in for net.minecraft.client.renderer.item.ItemProperties (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Model predicates ("pull", "pulling", "cast", ...) per item, plus generic ones for every item. */
public class ItemProperties {
    /**
     * Empty here, while the game fills generic properties such as damage and cooldown; the static
     * block likewise covers only the bow and the rod.
     */
    private static final Map<ResourceLocation, ItemPropertyFunction> GENERIC = new HashMap<>();
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    static {
        // bow: drawn while the holder is using this very stack; pull grows to 1 over 20 ticks
        register(Items.BOW, ResourceLocation.withDefaultNamespace("pull"), (ClampedItemPropertyFunction)
                (stack, level, entity, seed) -> entity == null || entity.getUseItem() != stack ? 0f
                        : entity.getTicksUsingItem() / 20.0F);
        register(Items.BOW, ResourceLocation.withDefaultNamespace("pulling"), (ClampedItemPropertyFunction)
                (stack, level, entity, seed) -> entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1f : 0f);
        // fishing rod: cast while its holder has a hook out and holds this stack
        register(Items.FISHING_ROD, ResourceLocation.withDefaultNamespace("cast"), (ClampedItemPropertyFunction)
                (stack, level, entity, seed) -> entity instanceof Player p && p.fishing != null
                        && (p.getMainHandItem() == stack || p.getOffhandItem() == stack) ? 1f : 0f);
    }


    public static void register(Item item, ResourceLocation name, ItemPropertyFunction fn) {
        PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(name, fn);
    }

    /** The item's own property of that name, else a generic one, else null. */
    public static ItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) {
        ItemPropertyFunction generic = GENERIC.get(name);
        if (generic != null) return generic;
        Map<ResourceLocation, ItemPropertyFunction> own = PROPERTIES.get(stack.getItem());
        return own == null ? null : own.get(name);
    }

    private ItemProperties() {}
}
