/*
 * Unit tests, run without a booted world, for parsing layouts and books, loading the catalogue and
 * reading the on-disk book folder. Layouts and books are built from JSON written with single
 * quotes, and the catalogue is fed from an ordered map. BookLoader is tested against a temporary
 * config folder, which the before and after hooks swap in and out of FMLPaths.CONFIGDIR. Warnings
 * are caught from System.err so that a skipped book can be checked by its id.
 */
package com.quavivik.skilltree;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 2: the book and layout rules every job rests on. */
class BookRulesTest {

    /**
     * Turns every single quote into a double quote before parsing, so JSON can be written in Java
     * strings without escapes; as a result, no test value can hold a literal apostrophe.
     */
    static JsonObject j(String s) { return JsonParser.parseString(s.replace('\'', '"')).getAsJsonObject(); }

    /**
     * Book ids in list order, used to compare catalogue orderings as plain strings.
     */
    static List<String> ids(List<BookDef> l) { return l.stream().map(b -> b.id).toList(); }

    /** Runs r with System.err captured (slf4j-simple logs there) and returns what was logged. */
    static String logged(Runnable r) {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The stream flushes on each println, so everything r logs is already in buf when toString
        // runs.
        System.setErr(new PrintStream(buf, true));
        // The old stream goes back in finally, so a throwing r cannot leave later tests writing
        // into this buffer.
        try { r.run(); } finally { System.setErr(old); }
        return buf.toString();
    }

    @Test
    void presetAndCustomLayouts() {
        // Preset names match regardless of case ("TWIN" finds "twin"), whether given as a bare
        // string or in a "preset" field. Null or an unknown name falls back to CLASSIC.
        assertSame(Layout.PRESETS.get("twin"), Layout.fromJson(new JsonPrimitive("TWIN")));
        assertSame(Layout.PRESETS.get("star"), Layout.fromJson(j("{'preset':'star'}")));
        assertSame(Layout.CLASSIC, Layout.fromJson(null));
        assertSame(Layout.CLASSIC, Layout.fromJson(new JsonPrimitive("nope")));
        assertEquals(3, Layout.CLASSIC.abilityNodes().size());

        // Width 50 and height 5000 come out as 200 and 800, as the asserts below show. The key
        // "bad key!" and the second "a" are dropped, so only a, b and c remain, in input order.
        Layout l = Layout.fromJson(j("{'width':50,'height':5000,'nodes':[{'key':'a'},"
                + "{'key':'b','parents':['a','zz','b'],'rivals':'c','type':'ABILITY'},"
                + "{'key':'c','parents':'b','type':'crown','x':-20},{'key':'bad key!'},{'key':'a','x':1}]}"));
        assertEquals("custom", l.preset);
        assertEquals(200, l.w);
        assertEquals(800, l.h);
        assertEquals(List.of("a", "b", "c"), l.nodes.stream().map(Layout.Node::key).toList());
        Layout.Node a = l.get("a"), b = l.get("b"), c = l.get("c");
        assertEquals(100, a.x());                                  // first "a" kept, centred
        // With no y given, a at tier 0 sits at 400, half the clamped height of 800.
        assertEquals(400, a.y());
        assertArrayEquals(new String[]{"a"}, b.parents());         // unknown and self parents dropped
        assertArrayEquals(new String[]{"b"}, c.rivals());          // rivalry made symmetric
        // A tier counts steps from a root: a has no parents (0), b's only kept parent is a (1),
        // and c's parent is b (2).
        assertEquals(List.of(0, 1, 2), List.of(a.tier(), b.tier(), c.tier()));
        // c asked for x -20, which is clamped to the left edge, 0.
        assertEquals(0, c.x());
        assertTrue(c.crown());
        // The type is read regardless of case: "ABILITY" makes b an ability node and "crown" makes
        // c the crown, so b is the only ability node.
        assertEquals(List.of(b), l.abilityNodes());
        // If every node key is rejected, no custom layout is left and CLASSIC is used instead.
        assertSame(Layout.CLASSIC, Layout.fromJson(j("{'nodes':[{'key':'no space'}]}")));
    }

    @Test
    void bookDefaultsClampsAndFallbacks() {
        // An empty object gives every default: the id as name, an empty description, order 100,
        // the classic layout with three default abilities, and one skill per layout node.
        BookDef d = new BookDef("custom:x", new JsonObject());
        assertEquals("custom:x", d.name);
        assertEquals("", d.description);
        assertEquals(0x8B5A2B, d.color);
        assertEquals(100, d.order);
        assertSame(Layout.CLASSIC, d.layout);
        assertEquals(List.of(Ability.SLAM, Ability.CHARGE, Ability.WAR_CRY), d.abilities);
        assertEquals(Layout.CLASSIC.nodes.size(), d.skills.size());
        // An ordinary node defaults to max rank 3 and an ability node to 1; crown() is the skill
        // keyed "crown".
        assertEquals(3, d.skill("t0").maxRank);
        assertEquals(1, d.abilitySkill(0).maxRank);
        assertSame(d.skill("crown"), d.crown());

        BookDef b = new BookDef("custom:y", j("{'color':'#FF123456','order':7,'abilities':['LEAP','nonsense'],"
                + "'nodes':{'t0':{'max_rank':0,'effect':{'type':'potion','effect':'minecraft:speed','when':'sometimes'}},"
                + "'t1':{'max_rank':7,'effect':{'type':'attribute','attribute':'minecraft:generic.armor','operation':'weird'}},"
                + "'t2':{'effect':{'type':'attribute','attribute':'minecraft:generic.armor','operation':'MULTIPLY_TOTAL'}},"
                + "'t3':{'effect':{'type':'perk','perk':'crit','amount':0.2}},"
                + "'tl1':{'effect':{'type':'potion','effect':'minecraft:speed','when':'night'}},"
                + "'l1':{'max_rank':5}}}"));
        // A colour of "#" plus eight hex digits loses its leading alpha byte, leaving 0x123456.
        assertEquals(0x123456, b.color);
        assertEquals(7, b.order);
        // "nonsense" names no ability, so slot 1 takes the default list's CHARGE; slot 2 has no id
        // and takes WAR_CRY.
        assertEquals(List.of(Ability.LEAP, Ability.CHARGE, Ability.WAR_CRY), b.abilities);
        assertSame(Ability.LEAP, b.skill("l1").ability);
        // A max_rank of 0 is raised to 1 and 7 is kept, while the ability node l1 gets 1 even
        // though it asks for 5.
        assertEquals(List.of(1, 7, 1), List.of(b.skill("t0").maxRank, b.skill("t1").maxRank, b.skill("l1").maxRank));
        // An unknown "when" falls back to ALWAYS, while "night" maps to NIGHT.
        assertSame(Skill.Cond.ALWAYS, b.skill("t0").cond);
        assertEquals("minecraft:speed", b.skill("t0").effectId.toString());
        assertSame(Skill.Cond.NIGHT, b.skill("tl1").cond);
        // An unknown operation falls back to ADD_VALUE at 1.0 per rank; "MULTIPLY_TOTAL" is read
        // as ADD_MULTIPLIED_TOTAL.
        assertSame(Operation.ADD_VALUE, b.skill("t1").operation);
        assertEquals(1.0, b.skill("t1").attrPerRank);
        assertSame(Operation.ADD_MULTIPLIED_TOTAL, b.skill("t2").operation);
        assertEquals("crit", b.skill("t3").perk);
        assertEquals(0.2, b.skill("t3").perkPerRank);

        // eight ability slots: missing ids come from the default list by slot, wrapping round
        StringBuilder nodes = new StringBuilder();
        // Eight comma-joined ability nodes n0 to n7. Only slot 0 names an ability, so slot 6 gets
        // SLAM, the default list's first entry, and slot 7 gets CHARGE, its second.
        for (int i = 0; i < 8; i++) nodes.append(i > 0 ? "," : "").append("{'key':'n").append(i).append("','type':'ability'}");
        BookDef w = new BookDef("custom:w", j("{'abilities':['blink'],'layout':{'nodes':[" + nodes + "]}}"));
        assertEquals(List.of(Ability.BLINK, Ability.CHARGE, Ability.WAR_CRY, Ability.LEAP, Ability.ELIXIR,
                Ability.WAVE, Ability.SLAM, Ability.CHARGE), w.abilities);
    }

    @Test
    void booksLoadOrdersIndexesAndSkipsBadBooks() {
        // Insertion order is kept, so the order of raw() can be checked against the input.
        Map<String, JsonObject> raw = new LinkedHashMap<>();
        raw.put("b:two", j("{'order':5,'nodes':{'t0':{'effect':{'type':'perk','perk':'crit'}},"
                + "'t1':{'effect':{'type':'potion','effect':'minecraft:speed'}},"
                + "'t2':{'effect':{'type':'attribute','attribute':'minecraft:generic.armor'}}}}"));
        // A colour that is not hex fails this one book; it is logged and skipped while the others
        // still load.
        raw.put("custom:badcolor", j("{'color':'#nothex'}"));
        raw.put("a:one", j("{'order':5,'nodes':{'t3':{'effect':{'type':'perk','perk':'crit'}}}}"));
        raw.put("z:first", j("{'order':1}"));
        String log = logged(() -> Books.load(raw));

        // Books sort by order, then by id: z:first (order 1) comes before both order-5 books,
        // where a:one comes before b:two.
        assertEquals(List.of("z:first", "a:one", "b:two"), ids(Books.all()));
        assertTrue(log.contains("custom:badcolor"), log);
        // raw() keeps the input order and drops only the book that failed.
        assertEquals(List.of("b:two", "a:one", "z:first"), List.copyOf(Books.raw().keySet()));
        // Skills are found both by a "book/key" string and by the book and key given apart.
        Skill t0 = Books.skill("b:two/t0");
        assertSame(t0, Books.skill("b:two", "t0"));
        assertEquals("b:two", t0.book);
        // Books.perk returns an unknown perk as an empty list, not null.
        assertEquals(List.of(Books.skill("a:one/t3"), t0), Books.perk("crit"));   // book sort order
        assertEquals(List.of(), Books.perk("none"));
        // Potion-effect skills are counted as passives and attribute-effect skills as attribute
        // skills; the perk skills join neither list.
        assertEquals(List.of(Books.skill("b:two/t1")), Books.passives());
        assertEquals(List.of(Books.skill("b:two/t2")), Books.attributeSkills());
    }

    /**
     * JUnit makes a fresh folder for each test.
     */
    @TempDir Path cfg;
    Path prevCfg;
    Map<String, JsonObject> prevBooks;

    /**
     * Saves the host's config path and a copy of its raw books before each test.
     */
    @BeforeEach
    void keepHost() { prevCfg = FMLPaths.CONFIGDIR.get(); prevBooks = new LinkedHashMap<>(Books.raw()); }

    /** Puts back the host's config folder and books, so other test classes see them unchanged. */
    @AfterEach
    void restoreHost() {
        // First points the config at a subfolder with no book files, so setDatapackBooks rebuilds
        // the catalogue from the saved books alone, without this test's folder files. Only then is
        // the host's path restored.
        FMLPaths.CONFIGDIR.set(cfg.resolve("empty"));
        BookLoader.setDatapackBooks(prevBooks);
        FMLPaths.CONFIGDIR.set(prevCfg);
    }

    @Test
    void loaderReadsFolderOverDatapackAndRoundTrips() throws Exception {
        FMLPaths.CONFIGDIR.set(cfg);
        Path dir = BookLoader.folder();
        assertEquals(cfg.resolve("skilltree/books"), dir);
        assertTrue(Files.exists(dir.resolve("README.txt")));
        // File names become ids: "mymod__fire" becomes mymod:fire, "fire" becomes custom:fire, and
        // "Big Fire" becomes custom:big_fire. An "id" field wins over the file name, so named.json
        // loads as custom:plain.
        Files.writeString(dir.resolve("mymod__fire.json"), "{}");
        Files.writeString(dir.resolve("fire.json"), "{}");
        Files.writeString(dir.resolve("Big Fire.json"), "{}");
        Files.writeString(dir.resolve("named.json"), "{\"id\":\"plain\"}");
        // A folder book whose id matches a datapack book replaces it, so skilltree:warrior is
        // named "folder".
        Files.writeString(dir.resolve("skilltree__warrior.json"), "{\"name\":\"folder\"}");
        Files.writeString(dir.resolve("broken.json"), "not json {");
        Map<String, JsonObject> dp = Map.of("skilltree:warrior", j("{'name':'datapack'}"), "skilltree:mage", j("{}"));
        String log = logged(() -> BookLoader.setDatapackBooks(dp));

        assertTrue(log.contains("broken.json"), log);
        // None of these books sets an order, so the list comes out sorted by id.
        assertEquals(List.of("custom:big_fire", "custom:fire", "custom:plain", "mymod:fire", "skilltree:mage",
                "skilltree:warrior"), ids(Books.all()));
        assertEquals("folder", Books.get("skilltree:warrior").name);

        JsonObject ice = j("{'name':'Ice'}");
        // save writes the id into the object it is given. The book only shows up after apply(),
        // and delete returns true only while the file exists.
        BookLoader.save("mymod:ice", ice);
        assertEquals("mymod:ice", ice.get("id").getAsString());
        BookLoader.apply();
        assertEquals("Ice", Books.get("mymod:ice").name);
        assertTrue(BookLoader.delete("mymod:ice"));
        assertFalse(BookLoader.delete("mymod:ice"));
        BookLoader.apply();
        assertNull(Books.get("mymod:ice"));
    }
}
