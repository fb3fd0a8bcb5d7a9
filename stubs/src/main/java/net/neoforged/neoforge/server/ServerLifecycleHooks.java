// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/** Holds the running server; the host sets it when it starts one (PacketDistributor reads it). */
public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    /**
     * Null until setCurrentServer runs.
     */
    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Stand-in: set (or clear with null) the running server. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
