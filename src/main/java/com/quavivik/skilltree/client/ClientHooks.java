/*
 * Static client-only entry points. They return the local player, open a HologramScreen for a known
 * book, and forward lectern books and hologram state to LecternBooks and HoloManager.
 */
package com.quavivik.skilltree.client;

import com.quavivik.skilltree.BookDef;
import com.quavivik.skilltree.Books;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class ClientHooks {
    public static Player player() { return Minecraft.getInstance().player; }

    public static void open(String book, BlockPos pos) {
        BookDef def = Books.get(book);
        // Unknown book ids open no screen.
        if (def != null) Minecraft.getInstance().setScreen(new HologramScreen(def, pos));
    }

    public static void lecternBook(BlockPos pos, String book) { LecternBooks.set(pos, book); }

    public static void holo(BlockPos pos, boolean active, String book, String owner,
                            CompoundTag ranks, String studyId, int left, int total) {
        HoloManager.apply(pos, active, book, owner, ranks, studyId, left, total);
    }
}
