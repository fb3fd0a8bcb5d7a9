// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.ResourceLocation;

/** Names a display category; equal when the ids are equal. */
public final class CategoryIdentifier<T extends Display> {
    private final ResourceLocation id;

    private CategoryIdentifier(ResourceLocation id) {
        this.id = id;
    }

    public static <T extends Display> CategoryIdentifier<T> of(String namespace, String path) {
        return new CategoryIdentifier<>(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public static <T extends Display> CategoryIdentifier<T> of(String id) {
        return new CategoryIdentifier<>(ResourceLocation.parse(id));
    }

    public static <T extends Display> CategoryIdentifier<T> of(ResourceLocation id) {
        return new CategoryIdentifier<>(id);
    }

    public String getNamespace() { return id.getNamespace(); }
    public String getPath() { return id.getPath(); }

    @Override public boolean equals(Object o) { return o instanceof CategoryIdentifier<?> c && c.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return id.toString(); }
}
