// Stand-in for Minecraft commands (not the real game's code): only what the skilltree mod uses.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Who runs a command: the feedback target, position, level, permission level, server and (optionally) entity.
 * Feedback goes to the entity when it is a ServerPlayer (its chat list), otherwise to the CommandSource
 * (the server logs it).
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandSourceStack.class);

    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));
    public static final SimpleCommandExceptionType ERROR_NOT_ENTITY =
            new SimpleCommandExceptionType(Component.translatable("permissions.requires.entity"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity,
                              boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** Stand-in helper: a source for the player at its position in its level, with the given permission level. */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        String name = player.getScoreboardName();
        // The game builds a player's source with the player itself as CommandSource; this uses
        // NULL, so feedback reaches the player only through the ServerPlayer checks below.
        return new CommandSourceStack(CommandSource.NULL, player.position(),
                player.level() instanceof ServerLevel sl ? sl : null, permissionLevel, name,
                Component.literal(name), player.server, player);
    }

    // ---- copies ----

    public CommandSourceStack withSource(CommandSource source) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, silent);
    }


    public CommandSourceStack withPosition(Vec3 pos) {
        return new CommandSourceStack(source, pos, level, permissionLevel, textName, displayName, server, entity, silent);
    }





    // ---- queries ----

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public int getPermissionLevel() { return permissionLevel; }
    public Vec3 getPosition() { return worldPosition; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public Component getDisplayName() { return displayName; }
    public CommandSource getSource() { return source; }
    public boolean isSilent() { return silent; }


    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        if (server == null) return List.of();
        return server.getPlayerList().getPlayers().stream().map(ServerPlayer::getScoreboardName).toList();
    }

    // ---- feedback ----

    private void deliver(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else source.sendSystemMessage(message);
    }

    /**
     * Any ServerPlayer entity accepts feedback here; the game asks only the source, so there a
     * player's feedback follows the sendCommandFeedback game rule.
     */
    private boolean acceptsSuccess() { return entity instanceof ServerPlayer || source.acceptsSuccess(); }

    private boolean acceptsFailure() { return entity instanceof ServerPlayer || source.acceptsFailure(); }

    public void sendSystemMessage(Component message) {
        if (!silent) deliver(message);
    }

    public void sendSuccess(Supplier<Component> messageSupplier, boolean allowLogging) {
        boolean toSelf = acceptsSuccess() && !silent;
        // Unlike the game, this skips source.shouldInformAdmins(), so every non-silent logged
        // success is broadcast.
        boolean toAdmins = allowLogging && !silent;
        if (!toSelf && !toAdmins) return;
        Component message = messageSupplier.get();
        if (toSelf) deliver(message);
        if (toAdmins) broadcastToAdmins(message);
    }

    /** Other operators see "[name: message]" in grey italics; the server log gets it too. */
    private void broadcastToAdmins(Component message) {
        Component line = Component.translatable("chat.type.admin", displayName, message)
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        // The game gates this loop on sendCommandFeedback, picks opped players other than the
        // source and logs only under logAdminCommands; this stub uses permission level 2, compares
        // with the entity and always logs.
        if (server != null) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p != entity && p.hasPermissions(2)) p.sendSystemMessage(line);
            }
        }
        LOGGER.info("[{}: {}]", textName, message.getString());
    }

    public void sendFailure(Component message) {
        if (acceptsFailure() && !silent) deliver(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
