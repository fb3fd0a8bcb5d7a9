// Stand-in for Minecraft's RenderShape (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
