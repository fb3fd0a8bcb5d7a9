// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.fluids;

/** A kind of fluid (water, lava) as entities see it; identified by name. */
public class FluidType {
    private final String name;

    public FluidType(String name) { this.name = name; }

    public String getName() { return name; }

    public String getDescriptionId() { return "block.minecraft." + name; }

    @Override
    public String toString() { return "FluidType[" + name + "]"; }
}
