package com.quavivik.skilltree.fishing;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Fisherman's Workstation block: faces the player who places it, opens its block entity's
 * menu on right-click, and spills its storage and tool when broken.
 */
public class FishermanTableBlock extends BaseEntityBlock {
    /**
     * BaseEntityBlock requires a codec; simpleCodec builds the block from its properties through
     * this constructor.
     */
    public static final MapCodec<FishermanTableBlock> CODEC = simpleCodec(FishermanTableBlock::new);
    /** Horizontal only; FishingEvents copies a barrel's facing onto it in fisher cottages. */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public FishermanTableBlock(BlockBehaviour.Properties props) {
        super(props);
        // North is only the starting value; getStateForPlacement sets the real facing when the
        // block is placed.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front turns toward the player, against the way they look.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /** BaseEntityBlock draws nothing by default; the table is a plain block model. */
    @Override
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FishermanTableBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The server opens the menu; the client only reports success so the hand swings.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FishermanTableBlockEntity be)
            player.openMenu(be);
        // Success on the client and consume on the server, so the hand swings without the server
        // replaying the use.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A facing change keeps the same block and its contents.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FishermanTableBlockEntity be) {
            // Drops the slots the block entity exposes as a Container; the bench tool in slot 0 is
            // dropped separately below.
            Containers.dropContents(level, pos, be);
            // Only the tool leaves the bench: slots 1..7 are views of the parts packed on it, so
            // dropping them too would copy every part.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), be.bench.getItem(0));
        }
        // Runs after the drops because it removes the block entity, which the drops read from.
        super.onRemove(state, level, pos, newState, moved);
    }
}
