package com.quavivik.skilltree.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Client-side record of which book each lectern presents, looked up by the lectern renderer. Never saved.
 */
public final class LecternBooks {
    /** lectern position → the book id chosen (null id = nothing chosen → vanilla book). */
    public static final Map<BlockPos, String> MAP = new HashMap<>();

    /**
     * A null book id removes the entry, so a lectern never maps to null; the key is copied with
     * immutable() so a reused mutable position cannot change it later.
     */
    public static void set(BlockPos pos, String tree) {
        if (tree == null) MAP.remove(pos);
        else MAP.put(pos.immutable(), tree);
    }

    private LecternBooks() {}
}
