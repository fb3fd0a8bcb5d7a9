// Stand-in for net.minecraft.world.entity.MoverType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
