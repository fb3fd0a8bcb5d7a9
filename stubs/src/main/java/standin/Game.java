// Stand-in host (not the real game's code): what NeoForge and Minecraft do for the skilltree mod — load it, fire registration, run an integrated game, log in one player and tick — shared by the start program and the tests.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import me.shedaniel.rei.api.client.plugins.PluginManager;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.forge.REIPluginClient;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * One integrated game per JVM (registries and singletons are static): {@link #get()} boots it in a temporary work
 * dir on first use (tests), {@link #boot(Path)} in a chosen dir (the start). The world is a flat floor (stone,
 * dirt, grass up to y 63) 49x49 blocks around spawn (0, 64, 0); one operator player stands on it.
 */
public final class Game {
    public static final int FLOOR_Y = 63, FLOOR_RADIUS = 24;
    static { // the real event bus logs through log4j-api: its plain built-in logger, not a "no implementation" warning
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }
    private static final IEventBus GAME_BUS = NeoForge.EVENT_BUS;
    private static Game instance;

    public final Path workDir;
    public final String modId;
    public final Object mod;
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final MinecraftServer server;
    public final Minecraft mc;
    public final UUID playerId;
    /** The logged-in player, kept current by tick() and player(). */
    public ServerPlayer player;
    public final PluginManager.Loaded rei;
    private final Map<BlockPos, BlockState> clientSeen = new HashMap<>();
    private int frames;

    /** The game, booted on first use in a fresh temporary work dir. */
    public static synchronized Game get() {
        if (instance == null) {
            try { boot(Files.createTempDirectory("skilltree-game")); }
            catch (IOException e) { throw new IllegalStateException(e); }
        }
        FMLPaths.CONFIGDIR.set(instance.workDir.resolve("config"));
        return instance;
    }

    /** Boots the game with its config/ under workDir (once per JVM). */
    public static synchronized Game boot(Path workDir) {
        if (instance != null) throw new IllegalStateException("the game is already running in " + instance.workDir);
        instance = new Game(workDir.toAbsolutePath());
        return instance;
    }

    private Game(Path workDir) {
        this.workDir = workDir;
        // The dist is fixed to the client here, so only subscribers listing Dist.CLIENT are
        // registered; NeoForge takes the dist from how the game was launched.
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.CONFIGDIR.set(workDir.resolve("config"));
        try {
            // Loading: the mod id from the toml, the @Mod class and subscribers from the classpath entry holding it.
            URL toml = Objects.requireNonNull(Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml"),
                    "no META-INF/neoforge.mods.toml on the classpath");
            String text;
            try (InputStream in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            // Only the first [[mods]] entry's modId is read, whereas NeoForge loads every mod that
            // a toml lists.
            Matcher m = Pattern.compile("\\[\\[mods]][^\\[]*?modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
            if (!m.find()) throw new IllegalStateException("no [[mods]] modId in " + toml);
            modId = m.group(1);
            Class<?> modClass = null;
            List<Class<? extends REIClientPlugin>> plugins = new ArrayList<>();
            for (Class<?> c : annotatedClasses(toml)) {
                if (c.getAnnotation(Mod.class) instanceof Mod a && a.value().equals(modId)) modClass = c;
                EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                if (s != null && (s.modid().isEmpty() || s.modid().equals(modId)) && Arrays.asList(s.value()).contains(FMLEnvironment.dist))
                    subscribers.add(c);
                if (c.isAnnotationPresent(REIPluginClient.class) && REIClientPlugin.class.isAssignableFrom(c))
                    plugins.add(c.asSubclass(REIClientPlugin.class));
            }
            if (modClass == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class");
            mod = modClass.getDeclaredConstructor(IEventBus.class).newInstance(modBus);
            for (Class<?> c : subscribers)
                (c.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : GAME_BUS).register(c);

            // Registration, then the client's registration events copied into its lookup tables.
            RegisterEvent.fireAll(modBus);
            modBus.post(new RegisterPayloadHandlersEvent());
            LootModifierManager.get().loadFromClasspath();
            mc = Minecraft.getInstance();
            clientRegistration();
            modBus.post(new FMLClientSetupEvent());
            rei = PluginManager.load(plugins);

            // The integrated server: data, commands, the flat world.
            server = new MinecraftServer();
            ServerLifecycleHooks.setCurrentServer(server);
            reloadData(false);
            GAME_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), CommandBuildContext.EMPTY));
            GAME_BUS.post(new ServerAboutToStartEvent(server));
            for (ServerLevel level : server.getAllLevels()) level.entityTicker = this::tickEntity;
            ServerLevel overworld = server.overworld();
            overworld.setDefaultSpawnPos(new BlockPos(0, FLOOR_Y + 1, 0), 0.0F);
            for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++)
                for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) {
                    overworld.setBlock(new BlockPos(x, FLOOR_Y - 2, z), Blocks.STONE.defaultBlockState(), 2);
                    overworld.setBlock(new BlockPos(x, FLOOR_Y - 1, z), Blocks.DIRT.defaultBlockState(), 2);
                    overworld.setBlock(new BlockPos(x, FLOOR_Y, z), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
                }

            // The client joins (its level mirrors the overworld), then the server logs the player in.
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
            ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
            mc.level = clientLevel;
            mc.player = new LocalPlayer(clientLevel, profile);
            clientLevel.addFreshEntity(mc.player);
            syncClient();
            GAME_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player));
            playerId = profile.getId();
            player = new ServerPlayer(server, overworld, profile);
            player.setPermissionLevel(4);
            player.moveTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 0.0F);
            server.getPlayerList().placeNewPlayer(player);
            syncClient();
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) // the client builds its creative inventory
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(mc.player.hasPermissions(2)));
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("cannot load the mod", e);
        }
    }

    /** Classes of the classpath entry holding the toml whose bytes name @Mod, @EventBusSubscriber or @REIPluginClient; loaded without initialising. */
    private static List<Class<?>> annotatedClasses(URL toml) throws IOException, ClassNotFoundException {
        Map<String, byte[]> classes = new HashMap<>();
        String url = toml.toString(), tail = "META-INF/neoforge.mods.toml";
        if (url.startsWith("jar:")) {
            try (JarFile jar = new JarFile(Path.of(java.net.URI.create(url.substring(4, url.indexOf("!/")))).toFile())) {
                for (var e : java.util.Collections.list(jar.entries()))
                    if (e.getName().endsWith(".class")) try (InputStream in = jar.getInputStream(e)) { classes.put(e.getName(), in.readAllBytes()); }
            }
        } else {
            Path root = Path.of(java.net.URI.create(url.substring(0, url.length() - tail.length())));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
                    classes.put(root.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
            }
        }
        List<Class<?>> out = new ArrayList<>();
        for (var e : classes.entrySet()) {
            String bytes = new String(e.getValue(), StandardCharsets.ISO_8859_1);
            // A class counts when its bytes contain the annotation's descriptor. FML instead reads
            // annotations from its scan data of the mod file.
            if (Stream.of(Mod.class, EventBusSubscriber.class, REIPluginClient.class).anyMatch(a -> bytes.contains(descriptor(a))))
                out.add(Class.forName(e.getKey().replace('/', '.').replaceAll("\\.class$", ""), false, Game.class.getClassLoader()));
        }
        out.sort(java.util.Comparator.comparing(Class::getName));
        return out;
    }

    private static String descriptor(Class<? extends Annotation> a) { return "L" + a.getName().replace('.', '/') + ";"; }

    /** The client registration events, and what they collected put where the client looks it up. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void clientRegistration() {
        var renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        var entityCtx = new EntityRendererProvider.Context(mc.getEntityRenderDispatcher(), mc.getItemRenderer(), mc.getEntityModels(), mc.font);
        renderers.getEntityRenderers().forEach((type, p) -> mc.getEntityRenderDispatcher().renderers.put(type, p.create(entityCtx)));
        var beCtx = new BlockEntityRendererProvider.Context(mc.getBlockEntityRenderDispatcher(), mc.getItemRenderer(),
                mc.getEntityRenderDispatcher(), mc.getEntityModels(), mc.font);
        renderers.getBlockEntityRenderers().forEach((type, p) -> mc.getBlockEntityRenderDispatcher().renderers.put(type, p.create(beCtx)));
        modBus.post(new RegisterColorHandlersEvent.Item(mc.getItemColors())); // registers into the client's item colours
        modBus.post(new RegisterMenuScreensEvent()).getScreens().forEach((type, ctor) -> MenuScreens.register((net.minecraft.world.inventory.MenuType) type, (MenuScreens.ScreenConstructor) ctor));
        modBus.post(new RegisterClientExtensionsEvent());   // kept in the shared extension table
        modBus.post(new RegisterItemDecorationsEvent());    // kept in the shared decorator table
        var extra = modBus.post(new ModelEvent.RegisterAdditional());
        mc.getModelManager().bake(BuiltInRegistries.ITEM.keySet(), extra.getModels());
        modBus.post(new ModelEvent.ModifyBakingResult(mc.getModelManager().getModels()));
        modBus.post(new ModelEvent.BakingCompleted(mc.getModelManager().getModels()));
    }

    /** A data-pack reload (like /reload): the reload listeners run over data/ on the classpath; with resync, clients get it. */
    public void reloadData(boolean resync) {
        server.reloadResources(GAME_BUS.post(new AddReloadListenerEvent()).getListeners());
        if (resync) GAME_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
    }

    // ---- ticking ----

    /** One server tick, one client tick and one frame. */
    public void tick() {
        for (ServerLevel level : server.getAllLevels()) {
            GAME_BUS.post(new LevelTickEvent.Pre(() -> true, level));
            level.tick(() -> true);
            GAME_BUS.post(new LevelTickEvent.Post(() -> true, level));
        }
        server.tickServer();
        // The client's Respawn button (on the death screen) once its dead player has left the level.
        if (player().isDeadOrDying() && player.isRemoved()) server.getPlayerList().respawn(player, false);
        GAME_BUS.post(new ClientTickEvent.Pre());
        syncClient();
        mc.tick();
        GAME_BUS.post(new ClientTickEvent.Post());
        frame();
    }

    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    /** How the server levels tick each entity: players inside PlayerTickEvent, the rest inside EntityTickEvent. */
    private void tickEntity(Entity e) {
        if (e instanceof Player p) {
            GAME_BUS.post(new PlayerTickEvent.Pre(p));
            p.tick();
            GAME_BUS.post(new PlayerTickEvent.Post(p));
        } else if (!GAME_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
            e.tick();
            GAME_BUS.post(new EntityTickEvent.Post(e));
        }
    }

    /** The server's block changes reach the client level (as block-update packets would); the local player follows the server one. */
    private void syncClient() {
        Map<BlockPos, BlockState> now = server.overworld().getAllBlocks();
        for (var e : now.entrySet())
            if (!e.getValue().equals(clientSeen.put(e.getKey(), e.getValue()))) mc.level.setBlock(e.getKey(), e.getValue(), 3);
        for (Iterator<BlockPos> it = clientSeen.keySet().iterator(); it.hasNext(); ) {
            BlockPos p = it.next();
            if (!now.containsKey(p)) { it.remove(); mc.level.setBlock(p, Blocks.AIR.defaultBlockState(), 3); }
        }
        syncEntities(server.overworld());
        if (player != null && mc.player != null) {
            player();
            mc.player.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            mc.player.setDeltaMovement(player.getDeltaMovement());
            var inv = mc.player.getInventory(); // the inventory as the slot-update packets would bring it
            // Every slot is copied on every sync, where the real server sends only the slots that
            // changed.
            for (int i = 0; i < inv.getContainerSize(); i++) inv.setItem(i, player.getInventory().getItem(i).copy());
            inv.selected = player.getInventory().selected;
        }
    }

    /**
     * The server's entities reach the client as its own copies, as spawn, move and data packets bring them (players
     * other than the local one are not copied); a new copy is the player starting to track it.
     */
    private void syncEntities(ServerLevel level) {
        Set<Integer> live = new HashSet<>();
        for (Entity e : level.getAllEntities()) {
            if (e.getUUID().equals(playerId)) continue;
            Entity c = mc.level.getEntity(e.getId());
            if (c == null) {
                if ((c = e.getType().create(mc.level)) == null) continue;
                c.setId(e.getId());
                c.setUUID(e.getUUID());
                mc.level.addFreshEntity(c);
                if (player != null) GAME_BUS.post(new PlayerEvent.StartTracking(player, e));
            }
            live.add(e.getId());
            c.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
            c.setDeltaMovement(e.getDeltaMovement());
            var data = e.getEntityData().getNonDefaultValues();
            if (data != null) c.getEntityData().assignValues(data);
        }
        for (Entity c : mc.level.getAllEntities())
            if (c != mc.player && !live.contains(c.getId())) c.discard();
    }

    /** One frame: the level's render stages with a camera at the player's eyes, then the open screen. */
    private void frame() {
        var dt = mc.getTimer();
        GAME_BUS.post(new RenderFrameEvent.Pre(dt));
        Camera camera = mc.gameRenderer.getMainCamera();
        // The partial tick is always 1.0 here, unlike the game, which passes the current frame's
        // fraction of a tick.
        camera.setup(mc.player, false, 1.0F);
        Matrix4f projection = mc.gameRenderer.getProjectionMatrix(mc.gameRenderer.getFov());
        Matrix4f modelView = new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf()));
        // The stages with an identity pose stack (the camera is in modelView), drawing entities, block entities, held items.
        mc.levelRenderer.renderLevel(dt, camera, modelView, projection, frames);
        var w = mc.getWindow(); // the screen gets the cursor in GUI-scaled units
        if (mc.screen != null)
            mc.screen.render(new GuiGraphics(mc, mc.renderBuffers().bufferSource()), (int) (mc.mouseHandler.xpos() * w.getGuiScaledWidth() / w.getScreenWidth()),
                    (int) (mc.mouseHandler.ypos() * w.getGuiScaledHeight() / w.getScreenHeight()), 1.0F);
        GAME_BUS.post(new RenderFrameEvent.Post(dt));
        frames++;
    }

    // ---- what the tests and the start use ----

    /** The logged-in player (a respawn puts a new ServerPlayer in its place). */
    public ServerPlayer player() {
        ServerPlayer p = server.getPlayerList().getPlayer(playerId);
        if (p != null) player = p;
        return player;
    }

    /** Runs a "/..." line as the player (with its own permission level); the command's result, 0 on failure. */
    public int command(String line) { return command(CommandSourceStack.forPlayer(player(), player().getPermissionLevel()), line); }

    public int command(CommandSourceStack source, String line) { return server.getCommands().performPrefixedCommand(source, line); }

    /** The player right-clicks the top face of the block at pos with its main hand (the server side of the click). */
    public InteractionResult useOn(ServerPlayer p, BlockPos pos) {
        return p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public InteractionResult useOn(BlockPos pos) { return useOn(player(), pos); }

    /** What the player was shown by the server, then by its own client (chat, and action-bar lines prefixed "[action bar] "), as plain text. */
    public List<String> messages() {
        return java.util.stream.Stream.concat(player().stubMessageLog().stream(), mc.player.stubMessageLog().stream())
                .map(m -> (m.actionBar() ? "[action bar] " : "") + m.message().getString()).toList();
    }

    public void clearMessages() { player().stubClearMessages(); mc.player.stubClearMessages(); }
}
