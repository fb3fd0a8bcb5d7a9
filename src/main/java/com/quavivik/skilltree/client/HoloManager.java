/*
 * Keeps a client-side map from lectern position to State. apply() fills each entry with the book
 * id, owner, skill ranks and study timing, and removes the entry when active is false. expire()
 * drops entries not refreshed within 7 s, so an entry lives only while the server keeps resending
 * it. Study times arrive in ticks and are turned into wall-clock milliseconds at 50 ms per tick.
 */
package com.quavivik.skilltree.client;

import com.quavivik.skilltree.BookDef;
import com.quavivik.skilltree.Books;
import com.quavivik.skilltree.Skill;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/** Client mirror of the server's active lecterns. */
public final class HoloManager {
    public static final class State {
        public final BlockPos pos;
        public String book = "", owner = "";
        public final Map<String, Integer> ranks = new HashMap<>();
        public String studyId = "";
        public long studyEnd;      // ms
        public int studyTotal;
        public long lastUpdate;
        public final long born = System.currentTimeMillis();

        State(BlockPos pos) { this.pos = pos; }

        public BookDef def() { return Books.get(book); }
        public int rank(String id) { return ranks.getOrDefault(id, 0); }
        /**
         * A skill with no parents is always unlocked; otherwise any single parent at rank 1 or
         * more is enough.
         */
        public boolean unlocked(Skill s) {
            List<String> parents = s.parentIds();
            if (parents.isEmpty()) return true;
            for (String id : parents) if (rank(id) >= 1) return true;
            return false;
        }
        /**
         * Any rival with a rank above zero blocks the skill.
         */
        public boolean blocked(Skill s) {
            for (String id : s.rivalIds()) if (rank(id) > 0) return true;
            return false;
        }
        public float progress(long now) {
            long total = studyTotal * 50L;
            if (studyId.isEmpty() || total <= 0) return 0;
            // With studyTotal=200 ticks (10000 ms) and 2500 ms left, progress is 1 − 0.25 = 0.75.
            // The result is clamped to [0,1] so overdue or clock-skewed values stay in range.
            return Math.max(0, Math.min(1, 1f - (float) (studyEnd - now) / total));
        }
    }

    public static final Map<BlockPos, State> STATES = new HashMap<>();

    public static void apply(BlockPos pos, boolean active, String book, String owner,
                             CompoundTag ranks, String studyId, int left, int total) {
        if (!active) { STATES.remove(pos); return; }
        // computeIfAbsent reuses the existing State, so born keeps its first-seen time across
        // updates.
        State st = STATES.computeIfAbsent(pos, State::new);
        st.book = book; st.owner = owner;
        // Cleared first so skills missing from the new tag fall back to rank 0.
        st.ranks.clear();
        for (String k : ranks.getAllKeys()) st.ranks.put(k, ranks.getInt(k));
        st.studyId = studyId; st.studyTotal = total;
        // left=40 ticks puts studyEnd 2000 ms after now.
        st.studyEnd = System.currentTimeMillis() + left * 50L;
        st.lastUpdate = System.currentTimeMillis();
    }

    /** drop entries not refreshed for more than 7s */
    public static void expire(long now) {
        STATES.values().removeIf(s -> now - s.lastUpdate > 7000);
    }

    private HoloManager() {}
}
