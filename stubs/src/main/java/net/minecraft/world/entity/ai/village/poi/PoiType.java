// Stand-in for net.minecraft.world.entity.ai.village.poi.PoiType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

/** A point-of-interest kind: the block states that are it, how many can claim it, search range. */
public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
    public boolean is(BlockState state) { return matchingStates.contains(state); }
}
