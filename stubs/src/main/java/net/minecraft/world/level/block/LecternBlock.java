// Stand-in for Minecraft's LecternBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A lectern: faces horizontally and holds one book in its block entity. */
public class LecternBlock extends BaseEntityBlock {
    public static final MapCodec<LecternBlock> CODEC = simpleCodec(LecternBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final BooleanProperty HAS_BOOK = BlockStateProperties.HAS_BOOK;

    public LecternBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false).setValue(HAS_BOOK, false));
    }

    @Override protected MapCodec<? extends LecternBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, POWERED, HAS_BOOK); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new LecternBlockEntity(pos, state); }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override public boolean isFullBlock(BlockState state) { return false; }

    /** Puts one item of the stack on an empty lectern; false if it already holds a book. */
    public static boolean tryPlaceBook(Entity entity, Level level, BlockPos pos, BlockState state, ItemStack stack) {
        if (state.getValue(HAS_BOOK)) return false;
        if (!level.isClientSide) placeBook(entity, level, pos, state, stack);
        return true;
    }

    private static void placeBook(Entity entity, Level level, BlockPos pos, BlockState state, ItemStack stack) {
        if (level.getBlockEntity(pos) instanceof LecternBlockEntity lectern) {
            // Takes one item with a plain split here. Minecraft uses consumeAndReturn, which
            // leaves a creative player's stack whole, and also plays the book-placing sound.
            lectern.setBook(stack.split(1));
            resetBookState(entity, level, pos, state, true);
        }
    }

    /** Sets HAS_BOOK (and clears POWERED) on the lectern's state. */
    public static void resetBookState(Entity entity, Level level, BlockPos pos, BlockState state, boolean hasBook) {
        // Only sets the state here. Minecraft also sends a block-change game event and updates the
        // block below.
        level.setBlock(pos, state.setValue(POWERED, false).setValue(HAS_BOOK, hasBook), UPDATE_ALL);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (!state.is(newState.getBlock())) {
            if (state.getValue(HAS_BOOK) && level.getBlockEntity(pos) instanceof LecternBlockEntity lectern) {
                ItemStack book = lectern.getBook().copy();
                lectern.clearContent();
                // Drops the book through Containers at the block's position. Minecraft pops it
                // above the lectern, shifted towards its facing side, and also updates the block
                // below when the lectern is powered.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), book);
            }
            super.onRemove(state, level, pos, newState, moved);
        }
    }
}
