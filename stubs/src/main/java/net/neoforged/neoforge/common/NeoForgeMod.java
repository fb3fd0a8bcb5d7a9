// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.neoforged.neoforge.fluids.FluidType;

public class NeoForgeMod {
    public static final Holder<FluidType> WATER_TYPE = Holder.direct(new FluidType("water"));
    public static final Holder<FluidType> LAVA_TYPE = Holder.direct(new FluidType("lava"));
    public static final Holder<FluidType> EMPTY_TYPE = Holder.direct(new FluidType("empty"));

    private NeoForgeMod() {}
}
