// Stand-in for net.minecraft.world.entity.ai.village.poi.PoiTypes (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Point-of-interest kinds and the block state → POI lookup. Only the fisherman job site (the barrel)
 * exists in the stand-in. TYPE_BY_STATE is a mutable map, as the mod edits it reflectively.
 */
public final class PoiTypes {
    public static final ResourceKey<PoiType> FISHERMAN = key("fisherman");

    private static final Map<BlockState, Holder<PoiType>> TYPE_BY_STATE = new HashMap<>();

    static {
        register(FISHERMAN, states(Blocks.BARREL), 1, 1);
    }

    private PoiTypes() {}

    private static ResourceKey<PoiType> key(String name) {
        return ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    private static Set<BlockState> states(Block block) {
        return Set.copyOf(block.getStateDefinition().getPossibleStates());
    }

    private static void register(ResourceKey<PoiType> key, Set<BlockState> states, int maxTickets, int validRange) {
        PoiType type = new PoiType(states, maxTickets, validRange);
        Holder<PoiType> holder = Registry.registerForHolder(BuiltInRegistries.POINT_OF_INTEREST_TYPE, key.location(), type);
        // The game throws when a state already belongs to another type; this stub silently
        // overwrites it.
        for (BlockState s : states) TYPE_BY_STATE.put(s, holder);
    }

    public static Optional<Holder<PoiType>> forState(BlockState state) {
        return Optional.ofNullable(TYPE_BY_STATE.get(state));
    }


    /** Forces class init (registration). */
    public static void bootstrap() {}
}
