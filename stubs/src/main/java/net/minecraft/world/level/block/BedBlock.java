// Stand-in for Minecraft's BedBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;

/** A two-part bed facing horizontally (FACING points from foot to head). */
public class BedBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<BedBlock> CODEC = simpleCodec(BedBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
    public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

    public BedBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, BedPart.FOOT).setValue(OCCUPIED, false));
    }

    @Override protected MapCodec<? extends BedBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, PART, OCCUPIED); }

    @Override public boolean isFullBlock(BlockState state) { return false; }

    /**
     * A spot to stand next to the bed at pos: the first position around the bed (sides, then the foot end, then on
     * top) whose floor is sturdy and whose two blocks of space are free of collision.
     */
    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, CollisionGetter level, BlockPos pos, Direction facing, float yaw) {
        // This ignores type and yaw. The game uses the yaw to choose which side to try first, and
        // checks the space against the entity type's size.
        Direction left = facing.getClockWise(), right = facing.getCounterClockWise();
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos foot = pos.relative(facing.getOpposite());
        for (BlockPos base : new BlockPos[]{pos, foot}) {
            candidates.add(base.relative(left));
            candidates.add(base.relative(right));
        }
        candidates.add(foot.relative(facing.getOpposite()));
        candidates.add(pos.relative(facing));
        for (BlockPos c : candidates) {
            for (int dy = 0; dy >= -1; dy--) {
                BlockPos feet = c.above(dy);
                BlockPos floor = feet.below();
                if (level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)
                        && !level.getBlockState(feet).blocksMotion() && !level.getBlockState(feet.above()).blocksMotion())
                    return Optional.of(Vec3.atBottomCenterOf(feet));
            }
        }
        BlockPos top = pos.above();
        if (!level.getBlockState(top).blocksMotion() && !level.getBlockState(top.above()).blocksMotion())
            return Optional.of(Vec3.atBottomCenterOf(top));
        return Optional.empty();
    }
}
