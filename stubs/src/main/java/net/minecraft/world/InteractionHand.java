// Stand-in for Minecraft's InteractionHand (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
