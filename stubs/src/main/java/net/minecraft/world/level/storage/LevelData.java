// Stand-in for Minecraft's LevelData (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

/** A level's saved settings: time, weather, spawn, difficulty, hardcore, game rules (all settable). */
public class LevelData {
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private int rainTime, thunderTime, clearWeatherTime;
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private float spawnAngle;
    private boolean hardcore;
    /**
     * Difficulty stays NORMAL and hardcore stays false here, since nothing sets them, while the
     * game takes both from the world's settings.
     */
    private Difficulty difficulty = Difficulty.NORMAL;
    private final GameRules gameRules = new GameRules();

    public long getGameTime() { return gameTime; }
    public void setGameTime(long t) { gameTime = t; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long t) { dayTime = t; }

    public boolean isRaining() { return raining; }
    public void setRaining(boolean b) { raining = b; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean b) { thundering = b; }
    public void setRainTime(int t) { rainTime = t; }
    public void setThunderTime(int t) { thunderTime = t; }
    public void setClearWeatherTime(int t) { clearWeatherTime = t; }

    public BlockPos getSpawnPos() { return spawnPos; }
    public void setSpawn(BlockPos pos, float angle) { spawnPos = pos.immutable(); spawnAngle = angle; }

    public boolean isHardcore() { return hardcore; }
    public Difficulty getDifficulty() { return difficulty; }
    public GameRules getGameRules() { return gameRules; }
}
