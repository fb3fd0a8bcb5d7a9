/*
 * Checks that every translation key the mod assembles from its perks, abilities, combos, rod,
 * arrow and bow parts and skill conditions, plus a fixed list of literal keys, is present in the
 * bundled en_us.json, and that the shipped Warrior book loads with the expected abilities and
 * translated texts. Both tests read classpath JSON through res and collect absent keys through
 * missing. Each test then compares that result with an empty list, so a failure prints the exact
 * keys that are absent rather than a bare false.
 */
package com.quavivik.skilltree;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.combo.Combo;
import com.quavivik.skilltree.fishing.RodParts;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

/** Issue 5: every translation key the code builds is in en_us.json; the built-in Warrior book parses. */
class LangKeysTest {

    /**
     * Parses a classpath resource as a JSON object, decoding it as UTF-8; a resource that cannot
     * be found makes this throw instead of returning an empty object.
     */
    static JsonObject res(String path) throws Exception {
        try (var r = new InputStreamReader(LangKeysTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /**
     * Returns the keys the lang file lacks, in first-seen order with duplicates dropped, so an
     * empty list means full coverage; duplicates are common because many perks share a group key
     * and many parts share a place or fit key.
     */
    static List<String> missing(List<String> keys) throws Exception {
        JsonObject lang = res("/assets/skilltree/lang/en_us.json");
        return keys.stream().filter(k -> !lang.has(k)).distinct().toList();
    }

    @Test
    void everyBuiltKeyIsTranslated() throws Exception {
        List<String> k = new ArrayList<>();
        // Each perk needs its own name key and its group's key.
        for (Perks.Info i : Perks.ALL.values()) {
            k.add("perk.skilltree." + i.id());
            k.add("perkgroup.skilltree." + i.group());
        }
        // Every ability needs both a name key and a description key.
        for (Ability a : Ability.values()) {
            k.add("ability.skilltree." + a.id());
            k.add("ability.skilltree." + a.id() + ".desc");
        }
        for (Combo c : Combo.values())
            for (String s : new String[]{".name", ".desc", ".awake"}) k.add("combo.skilltree." + c.id() + s);
        for (RodParts.Part p : RodParts.Part.values()) {
            k.add("item.skilltree." + p.id());
            k.add("rodpart.skilltree." + p.id() + ".desc");
            k.add("rodpart.skilltree.place." + p.place.key());
            // The fit name is lowercased with Locale.ROOT so the key does not change with the
            // JVM's default locale.
            k.add("rodpart.skilltree.fits." + p.fits.name().toLowerCase(Locale.ROOT));
            // rod tooltip: special parts; trident tooltip: grips (but netherite and wool) and prongs
            boolean onRod = p.fits != RodParts.Fits.TRIDENT && RodParts.special(p);
            // The && binds tighter than ||, so the netherite and wool exclusions apply only to
            // grips and every prong part fitting a trident qualifies.
            boolean onTrident = p.fits != RodParts.Fits.ROD && (p.place == RodParts.Place.PRONGS
                    || p.place == RodParts.Place.GRIP && p != RodParts.Part.NETHERITE_GRIP && p != RodParts.Part.WOOL_GRIP);
            // A bonus key is required only for parts that show a bonus line on the rod or trident
            // tooltip; other parts may lack one.
            if (onRod || onTrident) k.add("rodpart.skilltree.bonus." + p.id());
        }
        // Values start at 1, so index 0 of each place needs no part or bonus key; a place whose
        // count() is 4 yields keys for values 1, 2 and 3.
        for (ArrowParts.Place p : ArrowParts.Place.values())
            for (int v = 1; v < p.count(); v++) {
                k.add("arrow.skilltree.part." + p.id(v));
                k.add("arrow.skilltree.bonus." + p.id(v));
            }
        // Unlike arrow keys, bow keys are qualified by the place key as well as the part id.
        for (BowParts.Place p : BowParts.Place.values())
            for (int v = 1; v < p.count(); v++) {
                k.add("bow.skilltree.part." + p.key() + "." + p.id(v));
                k.add("bow.skilltree.bonus." + p.key() + "." + p.id(v));
            }
        // Condition keys use the lowercased enum constant name.
        for (Skill.Cond c : Skill.Cond.values()) k.add("cond.skilltree." + c.name().toLowerCase(Locale.ROOT));
        // fixed keys built next to the ones above
        for (String s : ("item.skilltree.wool_grip.colored rodpart.skilltree.installed rodpart.skilltree.how "
                + "rodpart.skilltree.bonus.durability rodpart.skilltree.bonus.lure rodpart.skilltree.bonus.luck "
                + "rodpart.skilltree.bonus.double rodpart.skilltree.bonus.lava rodpart.skilltree.bonus.tenderness "
                + "arrow.skilltree.title bow.skilltree.title combo.skilltree.title combo.skilltree.arrow_awake "
                + "combo.skilltree.awake_on combo.skilltree.progress.catches combo.skilltree.progress.kills "
                + "skill.skilltree.empty desc.skilltree.ability desc.skilltree.attribute desc.skilltree.potion "
                + "desc.skilltree.none desc.skilltree.per_rank desc.skilltree.level_rank desc.skilltree.crown").split(" "))
            k.add(s);
        assertEquals(List.of(), missing(k));
    }

    @Test
    void builtInWarriorBookParses() throws Exception {
        // The book is parsed from the bundled data file under the id skilltree:warrior, as the mod
        // would register it.
        BookDef w = new BookDef("skilltree:warrior", res("/data/skilltree/skilltree/books/warrior.json"));
        // List equality, so the order in which the book lists its abilities matters too.
        assertEquals(List.of(Ability.SLAM, Ability.CHARGE, Ability.WAR_CRY), w.abilities);
        // The book's name and description and every set skill name are used as lang keys; skills
        // whose name is null are skipped.
        List<String> k = new ArrayList<>(List.of(w.name, w.description));
        for (Skill s : w.skills) if (s.name != null) k.add(s.name);
        assertEquals(List.of(), missing(k));
    }
}
