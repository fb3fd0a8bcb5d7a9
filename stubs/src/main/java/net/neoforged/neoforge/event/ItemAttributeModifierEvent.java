// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** The attribute modifiers a stack gives; listeners add or remove, the poster reads getModifiers(). */
public class ItemAttributeModifierEvent extends Event {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    private final ItemStack stack;
    private final List<Entry> defaults;
    private final List<Entry> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaultModifiers) {
        this.stack = stack;
        this.defaults = List.copyOf(defaultModifiers);
        this.modifiers = new ArrayList<>(defaultModifiers);
    }

    public ItemAttributeModifierEvent(ItemStack stack) { this(stack, List.of()); }

    public ItemStack getItemStack() { return stack; }


    public List<Entry> getModifiers() { return Collections.unmodifiableList(modifiers); }

    /** Adds the modifier unless one with the same id is already on that attribute; true if added. */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (Entry e : modifiers)
            if (e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id())) return false;
        modifiers.add(new Entry(attribute, modifier, slot));
        return true;
    }


    public boolean removeModifier(Holder<Attribute> attribute, ResourceLocation id) {
        return modifiers.removeIf(e -> e.attribute().equals(attribute) && e.modifier().id().equals(id));
    }


}
