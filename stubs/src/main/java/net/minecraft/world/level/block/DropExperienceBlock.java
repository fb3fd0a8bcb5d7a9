// Stand-in for net.minecraft.world.level.block.DropExperienceBlock (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block (an ore) that drops min..max experience when broken. */
public class DropExperienceBlock extends Block {
    private final int min, max;

    /**
     * The game's constructor takes an IntProvider, not two ints.
     */
    public DropExperienceBlock(int min, int max, Properties properties) {
        super(properties);
        this.min = min;
        this.max = max;
    }

    @Override
    public int getExpDrop(BlockState state, LevelAccessor level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        return min + level.getRandom().nextInt(max - min + 1);
    }
}
