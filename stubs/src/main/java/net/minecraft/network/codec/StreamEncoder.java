// Stand-in for Minecraft networking (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
