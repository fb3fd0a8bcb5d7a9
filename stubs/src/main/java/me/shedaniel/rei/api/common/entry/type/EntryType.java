// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.common.entry.type;

import net.minecraft.resources.ResourceLocation;

/** The kind of value an entry holds (items, fluids, ...), named by an id. */
public final class EntryType<T> {
    private final ResourceLocation id;

    private EntryType(ResourceLocation id) {
        this.id = id;
    }

    public static <T> EntryType<T> deferred(ResourceLocation id) {
        return new EntryType<>(id);
    }

    public ResourceLocation getId() { return id; }

    @Override public boolean equals(Object o) { return o instanceof EntryType<?> t && t.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "EntryType[" + id + "]"; }
}
