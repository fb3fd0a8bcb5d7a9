// Stand-in for Minecraft's CollisionGetter (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level;

/** Block access used for collision/free-space checks. */
public interface CollisionGetter extends BlockGetter {
}
