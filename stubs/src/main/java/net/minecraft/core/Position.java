// Stand-in for net.minecraft.core.Position (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core;

/** A point in double coordinates (Vec3 implements it). */
public interface Position {
    double x();

    double y();

    double z();
}
