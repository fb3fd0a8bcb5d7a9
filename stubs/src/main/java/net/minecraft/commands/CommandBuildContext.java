// Stand-in for Minecraft commands (not the real game's code): only what the skilltree mod uses.
package net.minecraft.commands;

/** Context given to argument types while the command tree is built (nothing needed by the stand-in). */
public interface CommandBuildContext {
    CommandBuildContext EMPTY = new CommandBuildContext() { };
}
