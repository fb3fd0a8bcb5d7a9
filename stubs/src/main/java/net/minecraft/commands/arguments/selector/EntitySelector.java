// Stand-in for Minecraft commands (not the real game's code): only what the skilltree mod uses.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;

/** A parsed player target, resolved against the server's player list when the command runs. */
public class EntitySelector {
    public enum Kind { NAME, SELF, NEAREST, ALL, RANDOM }

    private final Kind kind;
    private final String playerName;

    public EntitySelector(Kind kind, String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    public Kind getKind() { return kind; }

    public int getMaxResults() { return kind == Kind.ALL ? Integer.MAX_VALUE : 1; }


    /**
     * No permission check is made for @-selectors here; the game's findPlayers throws for a source
     * below permission level 2 that uses one.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        PlayerList list = source.getServer() == null ? null : source.getServer().getPlayerList();
        switch (kind) {
            case SELF:
                return source.getEntity() instanceof ServerPlayer p ? List.of(p) : List.of();
            case NAME: {
                if (list == null) return List.of();
                // The game decides between name and UUID lookup while parsing; this stub tries the
                // name first and falls back to a UUID.
                ServerPlayer p = list.getPlayerByName(playerName);
                if (p == null) {
                    try {
                        p = list.getPlayer(UUID.fromString(playerName));
                    } catch (IllegalArgumentException notUuid) {
                        p = null;
                    }
                }
                return p == null ? List.of() : List.of(p);
            }
            case ALL:
                return list == null ? List.of() : new ArrayList<>(list.getPlayers());
            case NEAREST: {
                if (list == null || list.getPlayers().isEmpty()) return List.of();
                Vec3 pos = source.getPosition();
                return List.of(list.getPlayers().stream()
                        .min(Comparator.comparingDouble(p -> pos == null ? 0 : p.position().distanceToSqr(pos)))
                        .orElseThrow());
            }
            case RANDOM: {
                if (list == null || list.getPlayers().isEmpty()) return List.of();
                List<ServerPlayer> players = list.getPlayers();
                return List.of(players.get(ThreadLocalRandom.current().nextInt(players.size())));
            }
            default:
                return List.of();
        }
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return players.get(0);
    }
}
