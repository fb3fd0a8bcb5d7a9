// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.multiplayer;

/** The client's connection to a server; exists while in a world. */
public class ClientPacketListener {
    private ClientLevel level;

    public ClientPacketListener(ClientLevel level) { this.level = level; }

    public ClientLevel getLevel() { return level; }

    public void setLevel(ClientLevel level) { this.level = level; }
}
