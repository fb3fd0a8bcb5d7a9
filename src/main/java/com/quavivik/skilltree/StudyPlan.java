package com.quavivik.skilltree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * The rank arithmetic and prerequisite-queueing behind a study queue. The
 * effective rank of a skill is its learned rank plus the times it is planned
 * (the studying skill counts too). {@link #preview} builds the chain of
 * prerequisite steps a pick needs ({@link #path}); {@link #add} appends a pick
 * plus its chain; {@link #remove} drops one queued instance and rebuilds the
 * queue so anything left without its prerequisites falls away.
 */
public final class StudyPlan {
    /** Maximum steps a plan can hold. */
    public static final int MAX = 48;

    private final ToIntFunction<String> learned;
    /**
     * Counts of each id in the queue plus the studying skill; must stay in step with queue.
     */
    private final Map<String, Integer> planned = new HashMap<>();
    public final List<String> queue;

    /** Builds a plan over what is already studying ({@code studying}, may be
     *  empty) and the queued steps, in order. */
    public StudyPlan(ToIntFunction<String> learned, String studying, List<String> queue) {
        this.learned = learned;
        this.queue = new ArrayList<>();
        if (studying != null && !studying.isEmpty()) planned.merge(studying, 1, Integer::sum);
        for (String id : queue) { this.queue.add(id); planned.merge(id, 1, Integer::sum); }
    }

    /** Effective rank: what the player has plus what the plan has queued. */
    public int rank(String id) {
        // Example: one learned rank and two queued entries give rank 3.
        return learned.applyAsInt(id) + planned.getOrDefault(id, 0);
    }

    private boolean blocked(Skill s) {
        // Any rival with learned or planned rank shuts this skill out.
        for (String r : s.rivalIds()) if (rank(r) > 0) return true;
        return false;
    }

    private boolean unlocked(Skill s) {
        List<String> parents = s.parentIds();
        // A skill with no parents is always available; otherwise one parent at rank 1 or more is
        // enough.
        if (parents.isEmpty()) return true;
        for (String p : parents) if (rank(p) >= 1) return true;
        return false;
    }

    /** Shortest consistency-respecting list of parent steps making s
     *  available; null when impossible. */
    private List<String> path(Skill s, int depth) {
        // Depth over 16 is treated as impossible, which also stops parent cycles.
        if (depth > 16 || blocked(s)) return null;
        if (unlocked(s)) return new ArrayList<>();
        List<String> best = null;
        for (String pid : s.parentIds()) {
            Skill p = Books.skill(pid);
            if (p == null || blocked(p)) continue;
            List<String> sub = path(p, depth + 1);
            if (sub == null) continue;
            // The parent goes after its own chain, so steps come prerequisite first.
            sub.add(pid);
            // Among parents, the shortest rival-free chain wins; on a tie the first parent listed
            // stays.
            if (consistent(sub) && (best == null || sub.size() < best.size())) best = sub;
        }
        return best;
    }

    private boolean consistent(List<String> ids) {
        for (String a : ids) {
            Skill sa = Books.skill(a);
            if (sa == null) return false;
            for (String r : sa.rivalIds()) if (ids.contains(r) || rank(r) > 0) return false;
        }
        return true;
    }

    /** What picking id would queue: its prerequisite steps then id itself.
     *  Empty when id is capped, unknown, blocked, impossible, or would
     *  overflow the plan. */
    public List<String> preview(String id) {
        Skill s = Books.skill(id);
        if (s == null || rank(id) >= s.maxRank) return List.of();
        List<String> p = path(s, 0);
        if (p == null) return List.of();
        p.add(id);
        // A lone id is let through even if it fails the rival check, as blocked ids already stop
        // in path.
        if (!consistent(p) && p.size() > 1) return List.of();
        // Example: 45 queued and a 4-step chain exceed MAX of 48, so nothing is queued.
        if (queue.size() + p.size() > MAX) return List.of();
        return p;
    }

    /** Queues id plus missing prerequisites; returns the number of steps added. */
    public int add(String id) {
        List<String> p = preview(id);
        for (String x : p) { queue.add(x); planned.merge(x, 1, Integer::sum); }
        return p.size();
    }

    /** Removes one queued instance of id and rebuilds; false when id is not queued. */
    public boolean remove(String id, String studying) {
        // Drops the last instance, so earlier copies that later ones build on stay.
        int i = queue.lastIndexOf(id);
        if (i < 0) return false;
        queue.remove(i);
        rebuild(studying);
        return true;
    }

    /** Re-derives the queue from its entries in order, keeping only steps
     *  still unlocked, still below cap, and not blocked. */
    public void rebuild(String studying) {
        List<String> old = new ArrayList<>(queue);
        queue.clear();
        planned.clear();
        // The studying skill is counted first, as in the constructor, so ranks match.
        if (studying != null && !studying.isEmpty()) planned.merge(studying, 1, Integer::sum);
        for (String id : old) {
            Skill s = Books.skill(id);
            // Entries are checked in order against ranks built so far, so a step whose parent was
            // removed falls away, and so do later steps that leaned on it.
            if (s == null || rank(id) >= s.maxRank) continue;
            if (blocked(s) || !unlocked(s)) continue;
            queue.add(id); planned.merge(id, 1, Integer::sum);
        }
    }

    /** True when any of ids is a known fork skill with no learned or planned rank. */
    public boolean passesFork(List<String> ids) {
        for (String x : ids) {
            Skill s = Books.skill(x);
            // A fork counts only when neither learned nor planned; unknown ids are ignored.
            if (s != null && s.isFork() && rank(x) == 0) return true;
        }
        return false;
    }
}
