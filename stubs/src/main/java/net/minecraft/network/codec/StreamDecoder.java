// Stand-in for Minecraft networking (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
