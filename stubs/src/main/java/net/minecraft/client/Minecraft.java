// Stand-in for net.minecraft.client.Minecraft (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * The client singleton. The host puts a world in place by setting {@link #level} and {@link #player}; screens open
 * and close through {@link #setScreen}. Nothing is drawn: the renderers and buffers keep state only.
 */
public class Minecraft {
    public static final boolean ON_OSX = false;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    public final MouseHandler mouseHandler;

    private final Window window = new Window(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, entityModels);
    private final BlockEntityWithoutLevelRenderer blockEntityWithoutLevelRenderer =
            new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels);
    private final ItemRenderer itemRenderer = new ItemRenderer(blockEntityWithoutLevelRenderer);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();
    private final ItemColors itemColors = new ItemColors();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget;
    private final LanguageManager languageManager = new LanguageManager(LanguageManager.DEFAULT_LANGUAGE_CODE);
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private ResourceManager resourceManager;
    private volatile Thread clientThread;
    private boolean singleplayer = true;

    public Minecraft() {
        instance = this;
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this);
        this.mouseHandler = new MouseHandler(this);
        this.mainRenderTarget = new TextureTarget(window.getWidth(), window.getHeight(), true, ON_OSX);
    }

    /** The client; created on first use. */
    public static synchronized Minecraft getInstance() {
        // Creates a client on first call; the game's getInstance only returns the one its
        // constructor set and never creates one.
        if (instance == null) new Minecraft();
        return instance;
    }

    // ---- screens

    /** Closes the current screen (removed()) and opens the new one (added(), then init at the GUI-scaled size). */
    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) old.removed();
        // A null screen only closes here; the game opens the title screen when there is no level,
        // or the death screen for a dead player.
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.added();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        timer.updatePauseState(isPaused());
    }

    /** Paused while a pausing screen is open in single player. */
    public boolean isPaused() {
        return singleplayer && screen != null && screen.isPauseScreen();
    }




    // ---- client thread tasks

    /**
     * Runs the task on the client thread. Until the host drives the client thread (by calling
     * {@link #runAllTasks()}), or when called on that thread, the task runs at once.
     */
    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        if (clientThread == null || Thread.currentThread() == clientThread) {
            try {
                return CompletableFuture.completedFuture(task.get());
            } catch (Throwable t) {
                return CompletableFuture.failedFuture(t);
            }
        }
        CompletableFuture<V> f = new CompletableFuture<>();
        synchronized (pendingTasks) {
            pendingTasks.add(() -> {
                try { f.complete(task.get()); } catch (Throwable t) { f.completeExceptionally(t); }
            });
        }
        return f;
    }

    public CompletableFuture<Void> submit(Runnable task) {
        return submit(() -> { task.run(); return null; });
    }

    public void execute(Runnable task) { submit(task); }

    /**
     * Runs at once on the client thread here; the game's tell always queues the task.
     */
    public void tell(Runnable task) { submit(task); }

    public boolean isSameThread() { return clientThread == null || Thread.currentThread() == clientThread; }

    /** Makes the calling thread the client thread and runs every queued task. */
    public void runAllTasks() {
        clientThread = Thread.currentThread();
        while (true) {
            Runnable r;
            synchronized (pendingTasks) { r = pendingTasks.poll(); }
            if (r == null) return;
            r.run();
        }
    }

    /** One client tick: queued tasks, the open screen's tick, then the player's. */
    public void tick() {
        runAllTasks();
        if (screen != null) screen.tick();
        if (player != null) player.tick(); // the client's own player (item use; the host keeps it where the server's is)
    }

    // ---- accessors

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }


    public Window getWindow() { return window; }

    public DeltaTracker.Timer getTimer() { return timer; }

    public TextureManager getTextureManager() { return textureManager; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }


    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public ModelManager getModelManager() { return modelManager; }

    public ItemColors getItemColors() { return itemColors; }

    public SoundManager getSoundManager() { return soundManager; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public LanguageManager getLanguageManager() { return languageManager; }

    /** Client resources: the assets/ trees on the classpath (indexed on first use). */
    public synchronized ResourceManager getResourceManager() {
        if (resourceManager == null) resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES);
        return resourceManager;
    }
}
