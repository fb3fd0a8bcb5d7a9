// Stand-in for Minecraft's MinecraftServer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An integrated (single-player style) server: its levels by dimension key, the player list, the command
 * dispatcher, a tick counter and a queue of tasks run between ticks. The host drives it: it calls
 * {@link #tickServer()} once per game tick (and ticks levels/entities and posts tick events itself).
 */
public class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final Deque<Runnable> pendingTasks = new ArrayDeque<>();
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private ResourceManager resourceManager;
    private int tickCount;
    private boolean running = true;
    private Thread serverThread = Thread.currentThread();

    /** Creates the server with the overworld, the nether and the end. */
    public MinecraftServer() {
        this.playerList = new PlayerList(this);
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess());
        addLevel(new ServerLevel(this, Level.OVERWORLD));
        addLevel(new ServerLevel(this, Level.NETHER));
        addLevel(new ServerLevel(this, Level.END));
    }

    /** Stand-in: registers a level under its dimension key (replacing any level already there). */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    // ---- levels ----

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }


    // ---- players, commands, data ----

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.STANDIN; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    /** The server data (data/<ns>/...) found on the classpath. */
    public ResourceManager getResourceManager() {
        if (resourceManager == null) resourceManager = new MultiPackResourceManager(PackType.SERVER_DATA);
        return resourceManager;
    }

    /**
     * Stand-in for a data-pack reload: rescans the classpath data and runs each listener (prepare then apply)
     * on this thread.
     */
    public CompletableFuture<Void> reloadResources(Collection<? extends PreparableReloadListener> listeners) {
        resourceManager = new MultiPackResourceManager(PackType.SERVER_DATA);
        for (PreparableReloadListener l : listeners) l.reloadNow(resourceManager);
        return CompletableFuture.completedFuture(null);
    }


    public boolean isDedicatedServer() { return false; }



    /**
     * Only the flag changes and waitForShutdown is ignored, while the game's halt also waits for
     * the server thread when it is true.
     */
    public void halt(boolean waitForShutdown) { running = false; }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    // ---- ticking and tasks ----

    public int getTickCount() { return tickCount; }

    /**
     * One server tick: advances the tick counter, then runs the tasks queued so far (tasks queued while
     * they run wait for the next tick).
     */
    public void tickServer() {
        tickCount++;
        runAllTasks();
    }

    /** Runs every task queued before this call. */
    public void runAllTasks() {
        serverThread = Thread.currentThread();
        List<Runnable> batch;
        synchronized (pendingTasks) {
            batch = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable r : batch) {
            try {
                r.run();
            } catch (Exception e) {
                LOGGER.error("Error executing task on Server", e);
            }
        }
    }


    /** Queues a task to run on the next tick. */
    public void tell(TickTask task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * Tasks always wait in the queue here, even when execute or submit is called on the server
     * thread, where the game runs them at once.
     */
    @Override
    public void execute(Runnable task) { tell(task instanceof TickTask t ? t : new TickTask(tickCount, task)); }

    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        execute(() -> {
            try {
                task.run();
                f.complete(null);
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        return f;
    }

    // ---- CommandSource: console feedback goes to the log ----

    @Override public void sendSystemMessage(Component message) { LOGGER.info("{}", message.getString()); }
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }
}
