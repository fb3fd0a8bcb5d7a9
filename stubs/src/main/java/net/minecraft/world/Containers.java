// Stand-in for Minecraft's Containers (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Dropping container contents into the world as item entities. */
public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container c) {
        for (int i = 0; i < c.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), c.getItem(i));
        }
    }

    public static void dropContents(Level level, BlockPos pos, java.util.List<ItemStack> items) {
        for (ItemStack s : items) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s);
    }

    /** Spawns a copy of the stack near the block corner (x, y, z), then empties the given stack. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) return;
        double ox = 0.25 + level.random.nextDouble() * 0.5;
        double oy = 0.25 + level.random.nextDouble() * 0.5;
        double oz = 0.25 + level.random.nextDouble() * 0.5;
        // One motionless entity for the whole stack; the game splits it, adding motion.
        level.addFreshEntity(new ItemEntity(level, x + ox, y + oy, z + oz, stack.copy()));
        stack.setCount(0);
    }

    private Containers() {}
}
