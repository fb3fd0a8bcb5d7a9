// Stand-in for Minecraft's Structure (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.levelgen.structure;

/**
 * A structure type (village, ...). Its id and tags come from the level's registry access (worldgen/structure
 * registry), where the host registers it.
 */
public class Structure {
    @Override public String toString() { return "Structure@" + Integer.toHexString(hashCode()); }
}
