// Stand-in for Minecraft's RegistryFriendlyByteBuf (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network;

/** The buffer type payload codecs run on; the stand-in needs no registry context for it. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() { }

    public RegistryFriendlyByteBuf(byte[] bytes) { super(bytes); }

    /**
     * Copies the bytes and takes no registry access; the game's buffer wraps its source.
     */
    public RegistryFriendlyByteBuf(FriendlyByteBuf other) { super(other); }
}
