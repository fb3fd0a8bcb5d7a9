// Stand-in for Minecraft's LootContextParam (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

/** A typed key for a value handed to a loot roll (origin, tool, killer, ...). */
public class LootContextParam<T> {
    private final ResourceLocation name;

    public LootContextParam(ResourceLocation name) { this.name = name; }

    public ResourceLocation getName() { return name; }

    @Override public String toString() { return "<parameter " + name + ">"; }
}
