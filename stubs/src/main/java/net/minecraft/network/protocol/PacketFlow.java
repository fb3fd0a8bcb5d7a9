// Stand-in for Minecraft networking (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND("serverbound"),
    CLIENTBOUND("clientbound");

    private final String id;

    PacketFlow(String id) { this.id = id; }

    public PacketFlow getOpposite() { return this == CLIENTBOUND ? SERVERBOUND : CLIENTBOUND; }
    public String id() { return id; }
    public boolean isClientbound() { return this == CLIENTBOUND; }
}
