// Stand-in for net.minecraft.client.player.LocalPlayer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** The client's own player. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final ClientLevel clientLevel;
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.clientLevel = level;
        this.connection = connection;
    }

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        this(level, profile, new ClientPacketListener(level));
    }

    public ClientLevel clientLevel() { return clientLevel; }

    /** The operator level the server told this client (0..4). */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @Override
    public boolean isLocalPlayer() { return true; }
}
