// Stand-in for net.minecraft.util.StringRepresentable (not the real game's code): only what the skilltree mod uses.
package net.minecraft.util;

/** A value with a lowercase serialized name (used by enum block properties). */
public interface StringRepresentable {
    String getSerializedName();
}
