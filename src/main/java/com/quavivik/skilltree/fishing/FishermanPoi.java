package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.SkillTreeMod;

import java.util.Map;

import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.util.ObfuscationReflectionHelper;

/**
 * Makes the Fisherman villager's workstation {@code skilltree:fisherman_table}
 * instead of the Barrel. The swap is done reflectively: the Barrel's states are
 * stripped out of the state→POI map and the Fisherman Table's states are put in
 * their place under the existing Fisherman POI holder. {@link #ACTIVE} is true only
 * when the swap succeeded and checks out; otherwise the mod runs in fallback mode.
 */
public final class FishermanPoi {
    /**
     * Stays false until apply() has both swapped and verified; any exception on the way also
     * leaves or sets it false.
     */
    public static volatile boolean ACTIVE = false;

    private FishermanPoi() {}

    @SuppressWarnings("unchecked")
    public static void apply() {
        try {
            boolean ok = false;
            try {
                Map<BlockState, ?> byState =
                        ObfuscationReflectionHelper.getPrivateValue(PoiTypes.class, null, "TYPE_BY_STATE");
                // A failed reflective lookup is swallowed here, so the checks below still run and
                // decide ACTIVE from the live POI lookups.
                if (byState != null) ok |= swap((Map<BlockState, Object>) byState);
            } catch (Throwable ignored) {}
            BlockState probe = SkillTreeMod.FISHERMAN_TABLE.get().defaultBlockState();
            // All three must hold: swap reported success, the table's default state resolves to
            // the Fisherman POI, and the Barrel resolves to no POI at all.
            ACTIVE = ok
                    && PoiTypes.forState(probe).map(h -> h.is(PoiTypes.FISHERMAN)).orElse(false)
                    && PoiTypes.forState(Blocks.BARREL.defaultBlockState()).isEmpty();
            SkillTreeMod.LOGGER.info("[skilltree] fisherman job site -> fisherman_table: {}",
                    ACTIVE ? "ok" : "fallback mode");
        } catch (Throwable t) {
            ACTIVE = false;
            SkillTreeMod.LOGGER.warn("[skilltree] could not swap fisherman POI, using fallback", t);
        }
    }

    /** Move the Fisherman POI from the Barrel's states to the Fisherman Table's. */
    private static boolean swap(Map<BlockState, Object> map) {
        if (map == null) return false;
        Object fisherman = map.get(Blocks.BARREL.defaultBlockState());
        // No POI on the Barrel counts as success only if the table states are already mapped, as
        // on a repeated call.
        if (fisherman == null) return map.containsKey(SkillTreeMod.FISHERMAN_TABLE.get().defaultBlockState());
        // Every Barrel state is removed, not just the default, so no Barrel variant still claims
        // the Fisherman job.
        for (BlockState s : Blocks.BARREL.getStateDefinition().getPossibleStates()) map.remove(s);
        for (BlockState s : SkillTreeMod.FISHERMAN_TABLE.get().getStateDefinition().getPossibleStates()) map.put(s, fisherman);
        return true;
    }
}
