/*
 * Builds skill-tree layouts, either from one of five built-in presets or from a JSON node list,
 * and turns them into immutable Node records. Both paths gather raw nodes keyed in declaration
 * order and hand them to finish. finish removes dangling and self links, makes rivals mutual,
 * computes each tier by a memoized depth-first walk that cuts cycle-forming parents, clamps
 * coordinates to the canvas and numbers ability slots. The constructor then indexes nodes by key
 * and keeps the ability nodes in slot order. Malformed or empty JSON falls back to the classic
 * preset, and toJson writes a layout back in the node-list form.
 */
package com.quavivik.skilltree;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * เลย์เอาต์ของไทรทักษะสำหรับหนังสือแต่ละเล่ม — กำหนดด้วย JSON ได้ (ชื่อพรีเซ็ต หรือรายการโหนด)
 *
 * <p>โครงเป็น DAG: แต่ละโหนดระบุ {@code parents} เอง, {@code rivals} (โหนดคู่ตรงข้าม),
 * {@code type} (normal / ability / crown) และตำแหน่ง (x,y) บนผืนวาด {@code width × height} พิกเซล
 * ไม่ใส่พิกัด → วางไว้กลางผืน ชั้นเทียร์คำนวณเองจากสายพาเรนต์ที่ยาวที่สุด</p>
 */
public final class Layout {

    /**
     * Only enforced while reading JSON: once 160 nodes are kept, later node entries are skipped,
     * so presets are not bound by it.
     */
    public static final int MAX_NODES = 160;
    /**
     * Lower clamp for both JSON width and height; MAX_W and MAX_H are the upper clamps, so a width
     * of 1200 becomes 1000 and a width of 150 becomes 200.
     */
    public static final int MIN_SIZE = 200;
    public static final int MAX_W = 1000;
    public static final int MAX_H = 800;

    public enum Type {
        NORMAL, ABILITY, CROWN;

        /**
         * Lower-case name written as "type" by toJson; fromJson matches the same words
         * case-insensitively.
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * @param tier    ระยะไกลสุดจากราก คำนวณเอง
     * @param slot    ลำดับของโหนดความสามารถตามลำดับที่ประกาศ; โหนดอื่นเป็น -1
     */
    public record Node(String key, int x, int y, int tier, String[] parents, String[] rivals,
                       Type type, int slot) {

        /**
         * True when the node has at least one rival; because finish makes rivalry mutual, each of
         * those rivals reports a fork as well.
         */
        public boolean fork() {
            return rivals.length > 0;
        }

        public boolean crown() {
            return type == Type.CROWN;
        }

        public boolean ability() {
            return type == Type.ABILITY;
        }
    }

    public final String preset;
    public final int w, h;
    public final List<Node> nodes;

    /**
     * Filled once in the constructor; keys are unique because both build paths collect nodes in a
     * map keyed by key.
     */
    private final Map<String, Node> byKey = new HashMap<>();
    private final List<Node> abilityNodes = new ArrayList<>();

    private Layout(String preset, int w, int h, List<Node> nodes) {
        this.preset = preset;
        this.w = w;
        this.h = h;
        this.nodes = Collections.unmodifiableList(nodes);
        for (Node n : nodes) {
            byKey.put(n.key(), n);
            if (n.ability()) abilityNodes.add(n);
        }
        // Sorting by slot makes index i hold the node whose slot is i; finish numbers ability
        // nodes 0, 1, 2 in declaration order, so classic gives l1, m1, r1.
        abilityNodes.sort((a, b) -> Integer.compare(a.slot(), b.slot()));
    }

    public Node get(String key) {
        return byKey.get(key);
    }

    public List<Node> abilityNodes() {
        return abilityNodes;
    }

    // ===== โรงงาน (builder ภายใน) =====

    /** โหนดดิบ ยังไม่มี tier */
    private static final class Raw {
        final String key;
        final int x, y;
        final List<String> parents = new ArrayList<>();
        /**
         * A set keeps rivals unique and in insertion order, so B.rivals and the mutual pass in
         * finish can add the same key twice without duplicating it.
         */
        final Set<String> rivals = new LinkedHashSet<>();
        Type type = Type.NORMAL;

        Raw(String key, int x, int y) {
            this.key = key;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Builder used only by the presets: nodes are added in drawing order, and ability, crown and
     * rivals then look them up by key.
     */
    private static final class B {
        final Map<String, Raw> raw = new LinkedHashMap<>();
        /**
         * Same default canvas that fromJson uses when width or height is absent.
         */
        int w = 620, h = 500;

        Raw add(String key, int x, int y, String... parents) {
            Raw r = new Raw(key, x, y);
            for (String p : parents) r.parents.add(p);
            // Putting a key that already exists replaces its Raw but keeps the key's original
            // position in the map order.
            raw.put(key, r);
            return r;
        }

        void ability(String... keys) {
            // Every key must already have been added; raw.get returns null for an unknown key and
            // the assignment then fails.
            for (String k : keys) raw.get(k).type = Type.ABILITY;
        }

        void crown(String key) {
            raw.get(key).type = Type.CROWN;
        }

        void rivals(String... keys) {
            // Gives each listed key every other listed key as a rival, e.g. rivals("l1", "m1",
            // "r1") gives l1 the set {m1, r1}.
            for (String a : keys) {
                for (String b : keys) {
                    if (!a.equals(b)) raw.get(a).rivals.add(b);
                }
            }
        }

        Layout build(String preset) {
            return finish(preset, w, h, raw);
        }
    }

    /** ทำดิบให้สมบูรณ์: เก็บพาเรนต์ที่ยังมีคีย์, ทำ rival สมมาตร, คิด tier ด้วยการไล่ลึกแบบจำค่า */
    private static Layout finish(String preset, int w, int h, Map<String, Raw> raw) {
        // The first pass drops parents and rivals that name no node or the node itself, so the
        // later passes can look up every remaining key with raw.get.
        for (Raw r : raw.values()) {
            r.parents.removeIf(p -> !raw.containsKey(p) || p.equals(r.key));
            r.rivals.removeIf(p -> !raw.containsKey(p) || p.equals(r.key));
        }
        // The second pass makes rivalry mutual: if only a names b, b gains a as well.
        for (Raw r : raw.values()) {
            for (String o : r.rivals) raw.get(o).rivals.add(r.key);
        }
        Map<String, Integer> tier = new HashMap<>();
        // Each start key gets a fresh path set, while the memo is shared, so a tier already
        // computed by an earlier walk is reused rather than walked again.
        for (String k : raw.keySet()) tierOf(k, raw, tier, new LinkedHashSet<>());
        List<Node> out = new ArrayList<>();
        int slot = 0;
        // Iterating the LinkedHashMap keeps declaration order, which fixes both the node order and
        // the ability slot numbers.
        for (Raw r : raw.values()) {
            // Coordinates are clamped into the canvas: x of -20 becomes 0, and x of 700 on a
            // 620-wide canvas becomes 620.
            out.add(new Node(r.key,
                    Math.max(0, Math.min(w, r.x)), Math.max(0, Math.min(h, r.y)),
                    tier.getOrDefault(r.key, 0), r.parents.toArray(new String[0]),
                    r.rivals.toArray(new String[0]), r.type,
                    r.type == Type.ABILITY ? slot++ : -1));
        }
        return new Layout(preset, w, h, out);
    }

    /** ระยะไกลสุดจากราก; path กันวน — พาเรนต์ที่ทำให้เกิดวงจะถูกตัดออก */
    private static int tierOf(String k, Map<String, Raw> raw, Map<String, Integer> memo, Set<String> path) {
        Integer m = memo.get(k);
        if (m != null) return m;
        if (!path.add(k)) return 0;
        int t = 0;
        Raw r = raw.get(k);
        List<String> keep = new ArrayList<>();
        for (String p : r.parents) {
            // A parent that is already on the path would close a cycle, so it is skipped here and
            // removed by retainAll below; if a lists b and b lists a and a is walked first, b
            // loses parent a and becomes a root with tier 0, while a gets tier 1.
            if (path.contains(p)) continue;
            keep.add(p);
            // Tier is one more than the deepest parent; in classic t0 is 0, t3 is 3, l1 is 4, la4
            // is 10 and crown is 11.
            t = Math.max(t, tierOf(p, raw, memo, path) + 1);
        }
        // Edits the raw parent list in place, so the Node built later never keeps an edge that was
        // cut here.
        r.parents.retainAll(keep);
        path.remove(k);
        memo.put(k, t);
        return t;
    }

    // ===== อ่าน JSON (ผ่อนปรน: ค่าที่ผิดรูปจะถูกข้ามหรือใช้ค่าดีฟอลต์) =====

    private static String str(JsonObject o, String k, String def) {
        // Objects, arrays and JSON null fall back to def; a number primitive comes back as its
        // text.
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : def;
    }

    private static int num(JsonObject o, String k, int def) {
        try {
            // Fractions round to the nearest integer, so 12.6 becomes 13; getAsDouble throws for a
            // non-numeric value, and the catch turns that into def.
            return o.has(k) ? (int) Math.round(o.get(k).getAsDouble()) : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Accepts either an array or a single plain value, so "parents": "t0" and "parents": ["t0"]
     * read the same.
     */
    private static List<String> list(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (!o.has(k)) return l;
        JsonElement e = o.get(k);
        if (e.isJsonArray()) {
            // Each plain element is read as a string; a nested object, array or null is skipped.
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) l.add(x.getAsString());
        } else if (e.isJsonPrimitive()) {
            l.add(e.getAsString());
        }
        return l;
    }

    public static Layout fromJson(JsonElement e) {
        // A null or missing layout gives the classic preset.
        if (e == null || e.isJsonNull()) return CLASSIC;
        // A bare string picks a preset by its lower-cased name; an unknown name gives classic.
        if (e.isJsonPrimitive()) return PRESETS.getOrDefault(e.getAsString().toLowerCase(Locale.ROOT), CLASSIC);
        if (!e.isJsonObject()) return CLASSIC;
        JsonObject o = e.getAsJsonObject();
        // An object without a nodes array is read as a preset reference through its "preset"
        // field, which defaults to "classic".
        if (!o.has("nodes") || !o.get("nodes").isJsonArray()) {
            return PRESETS.getOrDefault(str(o, "preset", "classic"), CLASSIC);
        }
        int w = Math.max(MIN_SIZE, Math.min(MAX_W, num(o, "width", 620)));
        int h = Math.max(MIN_SIZE, Math.min(MAX_H, num(o, "height", 500)));
        Map<String, Raw> raw = new LinkedHashMap<>();
        for (JsonElement ne : o.getAsJsonArray("nodes")) {
            // Non-object entries are ignored, and so is every entry after 160 nodes have been
            // kept.
            if (!ne.isJsonObject() || raw.size() >= MAX_NODES) continue;
            JsonObject n = ne.getAsJsonObject();
            String key = str(n, "key", "").trim();
            // Blank keys, keys that are not 1 to 32 letters, digits, underscores, dots or hyphens,
            // and repeats of an earlier key are skipped, so the first occurrence of a key wins.
            if (key.isEmpty() || !key.matches("[A-Za-z0-9_.-]{1,32}") || raw.containsKey(key)) continue;
            // A missing x or y places the node at the canvas centre, e.g. (310, 250) on the
            // default 620 by 500 canvas; finish clamps any out-of-range value.
            Raw r = new Raw(key, num(n, "x", w / 2), num(n, "y", h / 2));
            r.parents.addAll(list(n, "parents"));
            r.rivals.addAll(list(n, "rivals"));
            String t = str(n, "type", "normal").toLowerCase(Locale.ROOT);
            // Any other type value, including a missing one, becomes normal.
            r.type = t.equals("ability") ? Type.ABILITY : t.equals("crown") ? Type.CROWN : Type.NORMAL;
            raw.put(key, r);
        }
        // If no node survives, classic is returned; otherwise the preset name is always "custom",
        // whatever the "preset" field said.
        return raw.isEmpty() ? CLASSIC : finish("custom", w, h, raw);
    }

    /**
     * Writes the cleaned parents and rivals together with tier; reading the result back through
     * fromJson gives preset "custom", ignores the written tier and recomputes tiers and slots.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("preset", preset);
        o.addProperty("width", w);
        o.addProperty("height", h);
        JsonArray arr = new JsonArray();
        for (Node n : nodes) {
            JsonObject j = new JsonObject();
            j.addProperty("key", n.key());
            j.addProperty("x", n.x());
            j.addProperty("y", n.y());
            JsonArray p = new JsonArray();
            for (String s : n.parents()) p.add(s);
            j.add("parents", p);
            JsonArray r = new JsonArray();
            for (String s : n.rivals()) r.add(s);
            j.add("rivals", r);
            j.addProperty("type", n.type().id());
            j.addProperty("tier", n.tier());
            arr.add(j);
        }
        o.add("nodes", arr);
        return o;
    }

    // ===== พรีเซ็ต =====

    public static final Map<String, Layout> PRESETS = new LinkedHashMap<>();
    public static final Layout CLASSIC;

    static {
        // CLASSIC is assigned inside the put, so the fallback and the "classic" entry are the same
        // instance; every preset is built once, when the class initializes.
        PRESETS.put("classic", CLASSIC = classic());
        PRESETS.put("sprout", sprout());
        PRESETS.put("star", star());
        PRESETS.put("twin", twin());
        PRESETS.put("ladder", ladder());
    }

    /** ค่าดีฟอลต์: ลำต้นกลาง 4 ขั้น แตก 3 กิ่ง (l/m/r) แต่ละกิ่งแยกสองสายแล้วมาบรรจบที่ยอด */
    private static Layout classic() {
        B b = new B();
        b.add("t0", 310, 464);
        b.add("t1", 310, 426, "t0");
        b.add("t2", 310, 388, "t1");
        b.add("t3", 310, 350, "t2");
        b.add("tl1", 240, 388, "t1");
        b.add("tr1", 380, 388, "t1");
        b.add("tl2", 240, 350, "t2");
        b.add("tr2", 380, 350, "t2");
        String[] br = {"l", "m", "r"};
        int[] bx = {110, 310, 510}, xo = {55, 55, 55};
        for (int i = 0; i < 3; i++) {
            String s = br[i];
            int x = bx[i];
            // The l, m and r branches share one shape shifted by bx, and each hangs from t3; xo
            // gives the same 55-pixel side offset to all three.
            b.add(s + "1", x, 312, "t3");
            b.add(s + "2", x, 274, s + 1);
            b.add(s + "3", x, 236, s + 2);
            b.add(s + "x1", x + xo[i], 274, s + 1);
            b.add(s + "x2", x - xo[i], 236, s + 2);
            b.add(s + "a1", x - 50, 198, s + 3);
            b.add(s + "a2", x - 50, 160, s + "a1");
            b.add(s + "a3", x - 50, 122, s + "a2");
            b.add(s + "a4", x - 50, 84, s + "a3");
            b.add(s + "b1", x + 50, 198, s + 3);
            b.add(s + "b2", x + 50, 160, s + "b1");
            b.add(s + "b3", x + 50, 122, s + "b2");
            b.add(s + "b4", x + 50, 84, s + "b3");
            b.rivals(s + "a1", s + "b1");            // สาย a กับสาย b เป็นคู่ตรงข้าม
        }
        // The crown joins all six line tips, so its tier comes from the longest of them.
        b.add("crown", 310, 46, "la4", "lb4", "ma4", "mb4", "ra4", "rb4");
        // Declared in l, m, r order, these become ability slots 0, 1 and 2.
        b.ability("l1", "m1", "r1");
        b.rivals("l1", "m1", "r1");                  // ฟอร์กความสามารถ: เลือกอย่างเดียว
        b.crown("crown");
        return b.build("classic");
    }

    /** งอก: กอจุดเดียว → 3 หน่อตั้ง แตกซ้าย/ขวา → ยอดเดี่ยว */
    private static Layout sprout() {
        B b = new B();
        b.add("t0", 310, 452);
        b.add("t1", 310, 400, "t0");
        b.add("tl", 230, 410, "t0");
        b.add("tr", 390, 410, "t0");
        String[] br = {"l", "m", "r"};
        int[] bx = {150, 310, 470};
        List<String> tops = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String s = br[i];
            int x = bx[i];
            b.add(s + "1", x, 330, "t1");
            b.add(s + "2", x, 268, s + 1);
            b.add(s + "a1", x - 42, 200, s + 2);
            b.add(s + "b1", x + 42, 200, s + 2);
            b.add(s + "a2", x - 42, 136, s + "a1");
            b.add(s + "b2", x + 42, 136, s + "b1");
            b.rivals(s + "a1", s + "b1");
            tops.add(s + "a2");
            tops.add(s + "b2");
        }
        // The crown's parents are the six a2 and b2 tips gathered in the loop.
        b.add("crown", 310, 56, tops.toArray(new String[0]));
        b.ability("l1", "m1", "r1");
        b.rivals("l1", "m1", "r1");
        b.crown("crown");
        return b.build("sprout");
    }

    /** ดาว: ศูนย์กลาง → 3 แฉก ปลายแต่ละแฉกแตกเป็นคู่ตรงข้าม ไม่มียอด */
    private static Layout star() {
        B b = new B();
        int cx = 310, cy = 285;
        b.add("c", cx, cy);
        double[] ang = {-90, 30, 150};
        String[] ray = {"u", "r", "l"};
        List<String> abil = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // At -90 degrees cos is 0 and sin is -1, so u1 lands at (310, 221): the same x as the
            // centre, with y 64 smaller.
            double a = Math.toRadians(ang[i]);
            String s = ray[i];
            b.add(s + "1", px(cx, a, 64), py(cy, a, 64), "c");
            b.add(s + "2", px(cx, a, 118), py(cy, a, 118), s + 1);
            b.add(s + "3", px(cx, a, 170), py(cy, a, 170), s + 2);
            double side = a + Math.toRadians(24);   // โหนดข้าง เยื้องจากแฉก 24°
            b.add(s + "s", px(cx, side, 140), py(cy, side, 140), s + 2);
            double fa = a - Math.toRadians(11), fb = a + Math.toRadians(11); // คู่แยกที่ปลาย
            b.add(s + "a", px(cx, fa, 218), py(cy, fa, 218), s + 3);
            b.add(s + "b", px(cx, fb, 218), py(cy, fb, 218), s + 3);
            b.rivals(s + "a", s + "b");
            // โหนดแรกของแต่ละแฉกเป็นความสามารถ
            abil.add(s + 1);
            double h = Math.toRadians(ang[i] + 60); // โหนดสั้นระหว่างแฉก
            b.add("h" + i, px(cx, h, 74), py(cy, h, 74), "c");
        }
        // The raw order is c, then the u, r and l rays, so u1, r1 and l1 take ability slots 0, 1
        // and 2; no node in this preset is a crown.
        b.ability(abil.toArray(new String[0]));
        b.rivals(abil.toArray(new String[0]));
        return b.build("star");
    }

    private static int px(int cx, double a, double r) {
        // Rounds the polar offset to the nearest pixel; a point outside the canvas is clamped
        // later in finish.
        return (int) Math.round(cx + Math.cos(a) * r);
    }

    private static int py(int cy, double a, double r) {
        return (int) Math.round(cy + Math.sin(a) * r);
    }

    /** แฝด: ลำต้นกลาง → 2 กิ่งสมมาตร (l/r) แล้วมาบรรจบที่ยอด */
    private static Layout twin() {
        B b = new B();
        b.add("t0", 310, 462);
        b.add("t1", 310, 418, "t0");
        b.add("t2", 310, 374, "t1");
        b.add("tl", 236, 430, "t0");
        b.add("tr", 384, 430, "t0");
        String[] side = {"l", "r"};
        int[] bx = {190, 430}, dir = {-1, 1};
        List<String> tops = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String s = side[i];
            int x = bx[i];
            b.add(s + "1", x, 330, "t2");
            b.add(s + "2", x, 282, s + 1);
            b.add(s + "3", x, 234, s + 2);
            // dir pushes the extra x line outward, to x 120 on the left side and x 500 on the
            // right.
            b.add(s + "x1", x + dir[i] * 70, 300, s + 1);
            b.add(s + "x2", x + dir[i] * 70, 250, s + "x1");
            b.add(s + "a1", x - 46, 186, s + 3);
            b.add(s + "b1", x + 46, 186, s + 3);
            b.add(s + "a2", x - 46, 140, s + "a1");
            b.add(s + "b2", x + 46, 140, s + "b1");
            b.add(s + "a3", x - 46, 94, s + "a2");
            b.add(s + "b3", x + 46, 94, s + "b2");
            b.rivals(s + "a1", s + "b1");
            tops.add(s + "a3");
            tops.add(s + "b3");
        }
        b.add("crown", 310, 46, tops.toArray(new String[0]));
        b.ability("l1", "r1");
        b.rivals("l1", "r1");
        b.crown("crown");
        return b.build("twin");
    }

    /** บันได: 3 เสาตั้ง มีขั้นเชื่อมระหว่างเสา แล้วมาบรรจบที่ยอด */
    private static Layout ladder() {
        B b = new B();
        b.add("root", 310, 466);
        int[] cx = {170, 310, 450};
        String[] col = {"a", "b", "c"};
        int[] ys = {410, 350, 290, 230, 170, 110};
        for (int c = 0; c < 3; c++) {
            // Each column starts from root and stacks six nodes, such as a0 to a5, at the ys
            // heights, each one parented on the node below it.
            b.add(col[c] + 0, cx[c], ys[0], "root");
            for (int k = 1; k < ys.length; k++) b.add(col[c] + k, cx[c], ys[k], col[c] + (k - 1));
        }
        b.add("ab1", 240, 320, "a1", "b1");  // ขั้นเชื่อมระหว่างเสา
        // A rung's tier follows its deeper parent: ab1 sits on a1 and b1, which are tier 2, so ab1
        // is tier 3.
        b.add("ab2", 240, 200, "a3", "b3");
        b.add("bc1", 380, 260, "b2", "c2");
        b.add("bc2", 380, 140, "b4", "c4");
        b.add("crown", 310, 44, "a5", "b5", "c5");
        b.ability("a0", "b0", "c0");
        b.rivals("a0", "b0", "c0");
        b.crown("crown");
        return b.build("ladder");
    }

    /**
     * Returns the same read-only list held by the CLASSIC instance.
     */
    public static List<Node> classicNodes() {
        return CLASSIC.nodes;
    }
}
