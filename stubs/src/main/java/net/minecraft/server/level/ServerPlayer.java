// Stand-in for net.minecraft.server.level.ServerPlayer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

/**
 * The server-side player: its server, respawn point, permission level (stand-in: set by the host
 * with {@link #setPermissionLevel}) and opened menus.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level == null ? BlockPos.ZERO : level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public MinecraftServer getServer() { return server; }

    // ---- permissions ----

    /** Stand-in: operator level 0..4. */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
        // The server tells the player's client its level, as the real op-level packet does.
        if (net.neoforged.fml.loading.FMLEnvironment.dist.isClient()
                && net.minecraft.client.Minecraft.getInstance().player instanceof net.minecraft.client.player.LocalPlayer lp
                && lp.getUUID().equals(getUUID())) lp.setPermissionLevel(level);
    }
    public int getPermissionLevel() { return permissionLevel; }
    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }

    // ---- respawn ----

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }
    public BlockPos getRespawnPosition() { return respawnPosition; }
    public float getRespawnAngle() { return respawnAngle; }
    public boolean isRespawnForced() { return respawnForced; }

    /**
     * sendMessage is ignored in this stub; the real method can tell the player that the respawn
     * point was set.
     */
    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            this.respawnDimension = Level.OVERWORLD;
            this.respawnPosition = null;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
            return;
        }
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
        this.respawnAngle = angle;
        this.respawnForced = forced;
    }

    // ---- movement ----

    /** Moves to the level (switching level if different) and position. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level() && level != null) {
            if (level() != null) level().removeEntityFromLevel(this);
            setLevel(level);
            moveTo(x, y, z, yRot, xRot);
            level.addFreshEntity(this);
        } else {
            moveTo(x, y, z, yRot, xRot);
        }
    }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        this.containerMenu = menu;
        // Integrated game: the client's player gets the menu's screen over this same menu (as the open-screen packet would).
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(getUUID())) {
            var screen = net.minecraft.client.gui.screens.MenuScreens.createScreen(menu, mc.player.getInventory(), provider.getDisplayName());
            if (screen != null) mc.setScreen(screen);
        }
        return OptionalInt.of(containerCounter);
    }

    /** Closes the menu here, then (as the close packet does) the client's screen over it. */
    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu != null) menu.removed(this);
        super.closeContainer();
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (menu != null && mc.screen instanceof net.minecraft.client.gui.screens.inventory.MenuAccess<?> s && s.getMenu() == menu) mc.setScreen(null);
    }

    // ---- tick ----

    /** As the server does each tick for a player: a menu it may no longer use closes, mining goes on, chunks come into view. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        gameMode.tick();
        updateWatchedChunks();
    }

    /** Chunks within this many of the player's chunk are sent to it (the server's view distance; PacketDistributor's 160-block tracking range). */
    public static final int VIEW_DISTANCE = 10;
    private ChunkPos watchedCenter;
    private Level watchedLevel;

    /** As the chunk map does at login and on moving: ChunkWatchEvent.Watch for each chunk that came into view. */
    private void updateWatchedChunks() {
        ChunkPos c = new ChunkPos(blockPosition());
        if (c.equals(watchedCenter) && level() == watchedLevel) return;
        // Only Watch is posted here: chunks that leave view get no ChunkWatchEvent.UnWatch, unlike
        // the real chunk map.
        for (int x = c.x - VIEW_DISTANCE; x <= c.x + VIEW_DISTANCE; x++)
            for (int z = c.z - VIEW_DISTANCE; z <= c.z + VIEW_DISTANCE; z++)
                if (inView(c, x, z) && (level() != watchedLevel || !inView(watchedCenter, x, z)))
                    NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(this, new ChunkPos(x, z), serverLevel()));
        watchedCenter = c;
        watchedLevel = level();
    }

    private static boolean inView(ChunkPos c, int x, int z) { return (x - c.x) * (x - c.x) + (z - c.z) * (z - c.z) <= VIEW_DISTANCE * VIEW_DISTANCE; }
}
