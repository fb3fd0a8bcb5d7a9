// Stand-in for Minecraft's Fluid (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/** A fluid type; the stand-in has only source states (no flowing levels). */
public class Fluid {
    private final boolean empty;
    private FluidState defaultState;

    public Fluid(boolean empty) { this.empty = empty; }

    public FluidState defaultFluidState() {
        if (defaultState == null) defaultState = new FluidState(this, !empty, empty ? 0 : 8);
        return defaultState;
    }

    public boolean isEmpty() { return empty; }


    public boolean is(TagKey<Fluid> tag) { return builtInRegistryHolder().is(tag); }

    public Holder<Fluid> builtInRegistryHolder() { return BuiltInRegistries.FLUID.wrapAsHolder(this); }

    @Override
    public String toString() {
        var id = BuiltInRegistries.FLUID.getKey(this);
        return "Fluid{" + (id == null ? "?" : id) + "}";
    }
}
