// Stand-in for net.minecraft.world.entity.monster.Enemy (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.monster;

/** Marker for hostile mobs. */
public interface Enemy {
}
