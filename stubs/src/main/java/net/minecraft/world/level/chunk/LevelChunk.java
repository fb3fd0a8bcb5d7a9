// Stand-in for Minecraft's LevelChunk (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A loaded chunk: a view of its level's blocks and block entities inside the column. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level getLevel() { return level; }

    private boolean inside(BlockPos pos) { return (pos.getX() >> 4) == chunkPos.x && (pos.getZ() >> 4) == chunkPos.z; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the column this gives air; Minecraft's chunk masks x and z into it.
        return inside(pos) ? level.getBlockState(pos) : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return inside(pos) ? level.getBlockEntity(pos) : null; }

    /** The block entities in this column right now (a fresh map). */
    @Override
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> e : level.getAllBlockEntities().entrySet())
            if (inside(e.getKey())) out.put(e.getKey(), e.getValue());
        return out;
    }

}
