/*
 * Holds the loaded book definitions and the indexes built from them in a single State snapshot.
 * load builds a complete new snapshot and publishes it with one volatile write, so every reader
 * sees either the old set or the new set, never a mixture. All getters read whichever snapshot is
 * current.
 */
package com.quavivik.skilltree;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Books {

    private record State(Map<String, BookDef> books,
                         List<BookDef> ordered,
                         Map<String, Skill> skills,
                         Map<String, List<Skill>> perks,
                         List<Skill> passives,
                         List<Skill> attributes,
                         Map<String, JsonObject> raw) {
    }

    /**
     * Starts empty, so lookups before the first load return null or empty lists.
     */
    private static volatile State state = new State(Map.of(), List.of(), Map.of(), Map.of(),
            List.of(), List.of(), Map.of());

    private Books() {
    }

    public static void load(Map<String, JsonObject> raw) {
        Map<String, BookDef> books = new HashMap<>();
        Map<String, JsonObject> ok = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> e : raw.entrySet()) {
            try {
                // A book whose constructor throws is logged and left out of both books and ok, so
                // raw() and the client sync carry only books that loaded.
                books.put(e.getKey(), new BookDef(e.getKey(), e.getValue()));
                ok.put(e.getKey(), e.getValue());
            } catch (Exception ex) {
                SkillTreeMod.LOGGER.error("SkillTree: cannot load book {}: {}", e.getKey(), ex.toString());
            }
        }
        List<BookDef> ordered = new ArrayList<>(books.values());
        // Sorts by ascending order, then by id for ties: an order of 10 comes before 100, and
        // equal orders sort alphabetically by id.
        ordered.sort(Comparator.comparingInt((BookDef b) -> b.order).thenComparing(b -> b.id));

        Map<String, Skill> skills = new HashMap<>();
        Map<String, List<Skill>> perks = new HashMap<>();
        List<Skill> passives = new ArrayList<>();
        List<Skill> attrs = new ArrayList<>();
        // Indexes are filled in sorted book order, so perk lists and passives follow that order. A
        // duplicate skill id keeps the skill from the later book.
        for (BookDef b : ordered)
            for (Skill s : b.skills) {
                skills.put(s.id, s);
                if (s.perk != null) perks.computeIfAbsent(s.perk, k -> new ArrayList<>()).add(s);
                if (s.effectId != null) passives.add(s);
                if (s.attributeId != null) attrs.add(s);
            }

        // This single assignment publishes all indexes together.
        state = new State(books, ordered, skills, perks, passives, attrs, ok);
        SkillTreeMod.LOGGER.info("SkillTree: loaded {} books", ordered.size());
    }

    public static BookDef get(String id) {
        return id == null ? null : state.books.get(id);
    }

    public static List<BookDef> all() {
        return state.ordered;
    }

    public static Skill skill(String id) {
        return id == null ? null : state.skills.get(id);
    }

    public static Skill skill(String book, String key) {
        return state.skills.get(Skill.idOf(book, key));
    }

    public static List<Skill> perk(String name) {
        // An unknown perk gives an empty immutable list instead of null.
        return state.perks.getOrDefault(name, List.of());
    }

    public static List<Skill> passives() {
        return state.passives;
    }

    public static List<Skill> attributeSkills() {
        return state.attributes;
    }

    public static Map<String, JsonObject> raw() {
        return state.raw;
    }
}
