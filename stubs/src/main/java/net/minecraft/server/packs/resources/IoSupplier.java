// Stand-in for Minecraft's IoSupplier (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
