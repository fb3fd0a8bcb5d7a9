// Stand-in for Minecraft's ServerLevel (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.loot.LootDataManager;

/**
 * A level run by a server: scheduled block ticks, entity ticking, weather and time advance in tick(); particles
 * and sounds go nowhere.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager(this);
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long seed;
    /** Stand-in: how tick() ticks each entity (the host wraps this with the tick events). */
    public java.util.function.Consumer<Entity> entityTicker = Entity::tick;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, new LevelData());
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelData data) {
        super(dimension, false, data);
        this.server = server;
        // The server's loot tables are the data/<ns>/loot_table files on the classpath; make sure they are in place.
        LootDataManager.get();
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override
    public RegistryAccess registryAccess() { return server != null ? server.registryAccess() : super.registryAccess(); }

    public StructureManager structureManager() { return structureManager; }


    public void setSeed(long seed) { this.seed = seed; }

    public BlockPos getSharedSpawnPos() { return levelData.getSpawnPos(); }


    public void setDefaultSpawnPos(BlockPos pos, float angle) { levelData.setSpawn(pos, angle); }

    /** Sets the weather: clear for clearTime ticks, or rain/thunder for weatherTime ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        levelData.setClearWeatherTime(clearTime);
        levelData.setRainTime(weatherTime);
        levelData.setThunderTime(weatherTime);
        levelData.setRaining(raining);
        levelData.setThundering(thundering);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity getEntity(UUID uuid) {
        if (uuid == null) return null;
        for (Entity e : getAllEntities()) if (uuid.equals(e.getUUID())) return e;
        return null;
    }


    /**
     * Only the entity itself is added in this stub; the game also adds every passenger it carries.
     */
    public boolean addFreshEntityWithPassengers(Entity entity) { return addFreshEntity(entity); }


    /** Number of players the particles would be sent to (those within 32 blocks); nothing is drawn. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        int n = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32.0 * 32.0) n++;
        return n;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
                                                             double x, double y, double z, int count,
                                                             double dx, double dy, double dz, double speed) {
        return player.level() == this && player.distanceToSqr(x, y, z) < (longDistance ? 512.0 * 512.0 : 32.0 * 32.0);
    }

    /** Queues a tick for the block at pos after delay ticks; it runs only if the block is still there. */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, getGameTime() + Math.max(1, delay)));
    }


    /**
     * One server tick of this level: time advances (game time always, day time with the daylight rule), due block
     * ticks run, random ticks hit randomly-ticking blocks (randomTickSpeed chances per 4096 blocks, over the stored
     * blocks), entities tick and removed ones are dropped. LevelTickEvent is posted by whoever drives the server.
     */
    public void tick(BooleanSupplier haveTime) {
        setGameTime(getGameTime() + 1);
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) setDayTime(getDayTime() + 1);
        runBlockTicks();
        randomTicks();
        for (Entity e : getAllEntities()) if (!e.isRemoved() && !e.isPassenger()) entityTicker.accept(e);
        purgeRemovedEntities();
    }

    private void runBlockTicks() {
        long now = getGameTime();
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.time <= now) { due.add(t); it.remove(); }
        }
        for (ScheduledTick t : due) {
            BlockState s = getBlockState(t.pos);
            if (s.is(t.block)) s.tick(this, t.pos, random);
        }
    }

    private void randomTicks() {
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (speed <= 0) return;
        List<BlockPos> ticking = new ArrayList<>();
        for (var e : getAllBlocks().entrySet()) if (e.getValue().isRandomlyTicking()) ticking.add(e.getKey());
        for (BlockPos p : ticking) {
            // Each block is picked with chance speed/4096 per tick, like one of 4096 blocks in a chunk section.
            if (random.nextInt(4096) < speed) {
                BlockState s = getBlockState(p);
                if (s.isRandomlyTicking()) s.randomTick(this, p, random);
            }
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, long time) {}
}
