/*
 * Reads and writes an item stack's custom-data component. Readers work on copies, and every write
 * goes through edit, which applies the change via CustomData.update.
 */
package com.quavivik.skilltree;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Null-safe custom-data access for stacks. */
public final class StackNbt {
    public static boolean has(ItemStack s) {
        CustomData d = s.get(DataComponents.CUSTOM_DATA);
        return d != null && !d.isEmpty();
    }

    /**
     * Returns a copy or a fresh empty tag, so changes to it never reach the stack; write through
     * edit instead.
     */
    public static CompoundTag tag(ItemStack s) {
        CustomData d = s.get(DataComponents.CUSTOM_DATA);
        return d == null ? new CompoundTag() : d.copyTag();
    }

    /** A nested child tag of the stack, or null if absent. */
    public static CompoundTag element(ItemStack s, String key) {
        CompoundTag t = tag(s);
        // Returns null rather than an empty tag when the key is missing or holds a non-compound
        // tag.
        return t.contains(key, Tag.TAG_COMPOUND) ? t.getCompound(key) : null;
    }

    public static String getString(ItemStack s, String key) { return tag(s).getString(key); }

    public static void edit(ItemStack s, Consumer<CompoundTag> f) {
        CustomData.update(DataComponents.CUSTOM_DATA, s, f);
    }

    public static void put(ItemStack s, String key, Tag value) { edit(s, t -> t.put(key, value)); }

    public static void putString(ItemStack s, String key, String value) {
        edit(s, t -> t.putString(key, value));
    }

    public static void remove(ItemStack s, String key) {
        // Skipped when the stack has no custom data, so such a stack is left untouched.
        if (has(s)) edit(s, t -> t.remove(key));
    }

    private StackNbt() {}
}
