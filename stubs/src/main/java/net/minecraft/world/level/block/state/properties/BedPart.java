// Stand-in for Minecraft's BedPart (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT;

    @Override public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
