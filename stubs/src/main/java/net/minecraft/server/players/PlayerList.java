// Stand-in for Minecraft's PlayerList (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The players online on a server. */
public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerList.class);

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    /** Stand-in for the playerdata files: what each player had when it last logged out in this run. */
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();

    /** Stand-in for the login path: the player's saved data is loaded, it enters its level and joins the list; OnDatapackSyncEvent, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = playerData.get(player.getUUID());
        if (saved != null) player.load(saved);
        player.level().addFreshEntity(player);
        join(player);
        var bus = net.neoforged.neoforge.common.NeoForge.EVENT_BUS;
        bus.post(new net.neoforged.neoforge.event.OnDatapackSyncEvent(this, player));
        bus.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void join(ServerPlayer player) {
        if (playersByUUID.putIfAbsent(player.getUUID(), player) == null) players.add(player);
    }

    private void leave(ServerPlayer player) {
        if (player.level() != null) player.level().removeEntityFromLevel(player);
        players.remove(player);
        playersByUUID.remove(player.getUUID(), player);
    }

    /** Logging out: PlayerLoggedOutEvent, the player's data is saved, then it leaves its level and the list. */
    public void remove(ServerPlayer player) {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(player));
        playerData.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        leave(player);
    }

    /** Respawn (after death, or leaving the End when keepAll): a new ServerPlayer takes the old one's place; PlayerEvent.Clone, then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAll) {
        var level = server.getLevel(old.getRespawnDimension());
        if (level == null) level = server.overworld();
        ServerPlayer p = new ServerPlayer(server, level, old.getGameProfile());
        // Only the permission level, the respawn point and, when keepAll, experience carry over
        // here; the real respawn copies much more through restoreFrom.
        p.setPermissionLevel(old.getPermissionLevel());
        p.setRespawnPosition(old.getRespawnDimension(), old.getRespawnPosition(), old.getRespawnAngle(), old.isRespawnForced(), false);
        if (keepAll) { p.experienceLevel = old.experienceLevel; p.totalExperience = old.totalExperience; p.experienceProgress = old.experienceProgress; }
        var bus = net.neoforged.neoforge.common.NeoForge.EVENT_BUS;
        bus.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone(p, old, !keepAll));
        leave(old);
        join(p);
        level.addFreshEntity(p);
        bus.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(p, keepAll));
        return p;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }



    /** Sends the message to every player (action bar when overlay) and logs it. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        LOGGER.info("{}", message.getString());
        for (ServerPlayer p : players) {
            if (overlay) p.displayClientMessage(message, true);
            else p.sendSystemMessage(message);
        }
    }
}
