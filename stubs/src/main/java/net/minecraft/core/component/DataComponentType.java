// Stand-in for Minecraft's DataComponentType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;

/** A typed key for a value stored on an item stack (registered in BuiltInRegistries.DATA_COMPONENT_TYPE). */
public class DataComponentType<T> {
    public DataComponentType() {}

    public static <T> Builder<T> builder() { return new Builder<>(); }

    @Override
    public String toString() {
        var key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return key == null ? "DataComponentType[unregistered]" : key.toString();
    }

    public static class Builder<T> {
        /** The serialization codec is not modelled by the stand-in; accepted and ignored. */
        public Builder<T> persistent(Object codec) { return this; }



        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
