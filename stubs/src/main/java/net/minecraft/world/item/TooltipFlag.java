// Stand-in for Minecraft's TooltipFlag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

/** Whether tooltips are built in advanced (F3+H) and/or creative mode. */
public interface TooltipFlag {
    TooltipFlag.Default NORMAL = new TooltipFlag.Default(false, false);
    TooltipFlag.Default ADVANCED = new TooltipFlag.Default(true, false);

    boolean isAdvanced();

    boolean isCreative();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override public boolean isAdvanced() { return advanced; }
        @Override public boolean isCreative() { return creative; }

    }
}
