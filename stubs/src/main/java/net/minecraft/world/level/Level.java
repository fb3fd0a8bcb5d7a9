// Stand-in for Minecraft's Level (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A dimension held in memory: blocks in a sparse map (absent = air; the ground is whatever the host sets), block
 * entities, entities, time, weather and game rules. Every chunk counts as loaded unless the host unloads it.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    protected final LevelData levelData;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> unsavedChunks = new HashSet<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this(dimension, isClientSide, new LevelData());
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, LevelData levelData) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.levelData = levelData;
    }

    // ---- identity ----

    public ResourceKey<Level> dimension() { return dimension; }

    @Override public boolean isClientSide() { return isClientSide; }

    /** The server running this level; null on the client. */
    @Override public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return RegistryAccess.STANDIN; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public LevelData getLevelData() { return levelData; }

    public GameRules getGameRules() { return levelData.getGameRules(); }

    public Difficulty getDifficulty() { return levelData.getDifficulty(); }

    public Scoreboard getScoreboard() { return scoreboard; }

    @Override public RandomSource getRandom() { return random; }

    /** The dimension has no day/night cycle (the stand-in: everything but the overworld). */
    public boolean hasFixedTime() { return dimension != OVERWORLD; }

    @Override public int getMinBuildHeight() { return dimension == OVERWORLD ? -64 : 0; }

    @Override public int getMaxBuildHeight() { return dimension == OVERWORLD ? 320 : 256; }


    // ---- time & weather ----

    public long getGameTime() { return levelData.getGameTime(); }

    public long getDayTime() { return levelData.getDayTime(); }

    @Override public long dayTime() { return getDayTime(); }

    public void setDayTime(long time) { levelData.setDayTime(time); }

    public void setGameTime(long time) { levelData.setGameTime(time); }

    /** Day while the time of day is before sunset (12 000 of 24 000 ticks); never in fixed-time dimensions. */
    public boolean isDay() { return !hasFixedTime() && Math.floorMod(getDayTime(), 24000L) < 12000L; }

    public boolean isNight() { return !hasFixedTime() && !isDay(); }

    public boolean isRaining() { return levelData.isRaining(); }

    public boolean isThundering() { return levelData.isRaining() && levelData.isThundering(); }



    /** Rain falls on pos when it rains, pos sees the sky and nothing motion-blocking is above it. */
    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || hasFixedTime()) return false;
        if (!canSeeSky(pos)) return false;
        // The biome is not checked here, unlike Minecraft, which also needs the biome's
        // precipitation at pos to be rain, so snowy and dry biomes count as raining.
        return getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air, where Minecraft gives void air.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Adds (or replaces) a block entity at its position. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Records that a block entity's data changed (its chunk is unsaved). */
    public void blockEntityChanged(BlockPos pos) { unsavedChunks.add(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4)); }


    /**
     * Puts the state at pos. When the block changes, the old block's onRemove runs (while its block entity is still
     * there), then a block entity is created for an EntityBlock; a state change of the same block keeps its block
     * entity. Returns false if nothing changed or pos is outside the world.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Only the piston bit of flags is read: unlike Minecraft, no neighbour updates, shape
        // updates or client sync happen, whatever flags say.
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        if (state.is(Blocks.AIR)) blocks.remove(at);
        else blocks.put(at, state);
        if (state.getLightEmission() > 0) lightSources.add(at);
        else lightSources.remove(at);
        unsavedChunks.add(ChunkPos.asLong(at.getX() >> 4, at.getZ() >> 4));
        boolean sameBlock = old.is(state.getBlock());
        if (!sameBlock) old.onRemove(this, at, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        BlockEntity be = blockEntities.get(at);
        if (be != null && (!sameBlock || !state.hasBlockEntity())) {
            removeBlockEntity(at);
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity created = eb.newBlockEntity(at, state);
            if (created != null) setBlockEntity(created);
        }
        if (!sameBlock) state.onPlace(this, at, old, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /** Replaces the block with the fluid it held (or air). */
    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block (dropping its loot when asked, on the server); false if it was air. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        // This always leaves air, where Minecraft leaves the fluid the block held, so a
        // waterlogged block loses its water here.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    /** Every non-air block the level holds (stand-in helper for hosts and tests). */
    public Map<BlockPos, BlockState> getAllBlocks() { return java.util.Collections.unmodifiableMap(blocks); }

    public Map<BlockPos, BlockEntity> getAllBlockEntities() { return java.util.Collections.unmodifiableMap(blockEntities); }

    /** Highest y + 1 in the column whose state the heightmap counts; the min build height if there is none. */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            p.set(x, y, z);
            BlockState s = blocks.get(p);
            if (s != null && type.isOpaque().test(s)) return y + 1;
        }
        return getMinBuildHeight();
    }


    /** No block above pos stops sky light (full opaque cubes and liquids do; glass-like blocks do not). */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.max(pos.getY() + 1, getMinBuildHeight()); y < getMaxBuildHeight(); y++) {
            p.set(pos.getX(), y, pos.getZ());
            BlockState s = blocks.get(p);
            if (s != null && ((s.canOcclude() && s.isSolid()) || !s.getFluidState().isEmpty())) return false;
        }
        return true;
    }

    /** Sky darkening: 0 by day, up to 11 at night, a little more in rain/thunder. */
    public int getSkyDarken() {
        if (hasFixedTime()) return dimension == END ? 0 : 11;
        int d = isDay() ? 0 : 11;
        if (isThundering()) d = Math.max(d, 5);
        else if (isRaining()) d = Math.max(d, 3);
        return d;
    }

    /** Sky light minus darkening, or the brightest block light reaching pos, whichever is more. */
    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        // Unlike Minecraft, sky light does not spread sideways under cover: pos gets full sky
        // light when it sees the sky and none otherwise.
        int sky = dimension == NETHER ? 0 : (canSeeSky(pos) ? 15 - getSkyDarken() : 0);
        int block = getBlockLight(pos);
        return Math.max(0, Math.max(sky, block));
    }

    /** Light from emitting blocks, falling off by one per block of (Manhattan) distance. */
    public int getBlockLight(BlockPos pos) {
        int best = getBlockState(pos).getLightEmission();
        for (BlockPos src : lightSources) {
            // Walls are ignored, so light passes through opaque blocks, unlike Minecraft's flood
            // fill, which they stop.
            int d = Math.abs(src.getX() - pos.getX()) + Math.abs(src.getY() - pos.getY()) + Math.abs(src.getZ() - pos.getZ());
            int l = getBlockState(src).getLightEmission() - d;
            if (l > best) best = l;
        }
        return Math.max(0, best);
    }

    /** Scheduled block ticks run on the server level; elsewhere this records nothing. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {}

    // ---- chunks ----

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) { return !unloadedChunks.contains(ChunkPos.asLong(chunkX, chunkZ)); }

    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }


    /** The chunk at those chunk coordinates (loading it if the host had unloaded it). */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        unloadedChunks.remove(key);
        LevelChunk c = chunks.get(key);
        if (c == null) {
            chunks.put(key, c = new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
            // A chunk asked for the first time is a newly generated one.
            if (!isClientSide) NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ChunkEvent.Load(c, this, true));
        }
        return c;
    }




    // ---- entities ----

    /** Adds the entity to this level (sets its level) unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved()) return false;
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Removes the entity from this level's list (the entity itself is not marked removed). */
    public void removeEntityFromLevel(Entity entity) { entities.remove(entity.getId(), entity); }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** The level's live entities (a snapshot). */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    /** Drops removed entities from the list. */
    protected void purgeRemovedEntities() { entities.values().removeIf(Entity::isRemoved); }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved() || !clazz.isInstance(e) || !e.getBoundingBox().intersects(box)) continue;
            T t = clazz.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) { return getEntitiesOfClass(clazz, box, e -> true); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e == except || e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            if (filter == null || filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }


    // ---- effects ----

    /** Sounds are not played in the stand-in. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source) {}

    public void playSound(Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    /** Particles are not drawn in the stand-in. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}




    /** Casts a ray through the block grid and returns the first block (or fluid) face it hits. */
    public BlockHitResult clip(ClipContext context) { return context.traverse(this); }

    /** A plain explosion: hurts and pushes entities around the centre and, unless NONE, breaks blocks in range. */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction bi = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case MOB -> getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
            // BLOCK and TNT always give DESTROY here; Minecraft gives DESTROY_WITH_DECAY instead
            // when the matching explosion-decay game rule is on.
            default -> Explosion.BlockInteraction.DESTROY;
        };
        Explosion ex = new Explosion(this, source, x, y, z, radius, fire, bi);
        if (!isClientSide) ex.explode();
        return ex;
    }

    @Override
    public void close() {}

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }

    /** How an explosion treats blocks. */
    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
