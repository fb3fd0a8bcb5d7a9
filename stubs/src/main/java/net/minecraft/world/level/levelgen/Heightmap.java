// Stand-in for Minecraft's Heightmap (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** Column heights: which blocks each kind of heightmap counts. */
public class Heightmap {
    private static boolean leaves(BlockState s) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
        // Matches ids ending in _leaves; Minecraft checks for a LeavesBlock instead.
        return id != null && id.getPath().endsWith("_leaves");
    }

    private static boolean motionBlocking(BlockState s) { return s.blocksMotion() || !s.getFluidState().isEmpty(); }

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()),
        WORLD_SURFACE(s -> !s.isAir()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(Heightmap::motionBlocking),
        MOTION_BLOCKING_NO_LEAVES(s -> motionBlocking(s) && !leaves(s));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        /** Whether a state counts for this heightmap. */
        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
