/*
 * Turns one book's JSON object into a definition made of its display fields, ability slots, loot
 * sources, workstations and one Skill per layout node. Missing or malformed optional fields fall
 * back to defaults. Errors such as a bad colour string or a wrongly typed value throw out of the
 * constructor. The original JSON is kept in `json`, and skills can be looked up by node key,
 * ability slot, or crown flag.
 */
package com.quavivik.skilltree;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public final class BookDef {

    /**
     * `table` is a loot table id, and `chance` is the probability of adding one copy each time
     * that table is rolled. `killedByPlayer` requires a player to have dealt the last damage.
     */
    public record Source(ResourceLocation table, float chance, boolean killedByPlayer) {
    }

    public record Station(String block, Item icon) {
        /**
         * A string starting with "#" names a block tag; any other string must equal the block's
         * registry id exactly. An unparseable string never matches.
         */
        public boolean matches(BlockState state) {
            if (block.startsWith("#")) {
                ResourceLocation rl = ResourceLocation.tryParse(block.substring(1));
                return rl != null && state.is(TagKey.create(Registries.BLOCK, rl));
            }
            ResourceLocation rl = ResourceLocation.tryParse(block);
            return rl != null && rl.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        }

        public Component name() {
            // The station's display name is the hover name of its icon item.
            return new ItemStack(icon).getHoverName();
        }
    }

    public final String id;
    public final String name;
    public final String description;
    public final int color;
    public final int order;
    public final List<Ability> abilities = new ArrayList<>();
    public final List<Source> sources = new ArrayList<>();
    public final List<Station> stations = new ArrayList<>();
    public final List<Skill> skills = new ArrayList<>();
    public final Layout layout;
    /**
     * Maps each layout node key to its Skill in layout order; if two nodes share a key, the later
     * one wins.
     */
    private final Map<String, Skill> byKey = new HashMap<>();

    public final JsonObject json;

    /**
     * Returns the default when the key is absent or its value is not a primitive, such as an
     * object, an array or a JSON null. Numbers and booleans come back as their text.
     */
    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : def;
    }

    /**
     * Falls back to the book item when the id does not parse or the registry lookup gives null or
     * air.
     */
    private static Item item(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        Item it = rl == null ? null : BuiltInRegistries.ITEM.get(rl);
        return it == null || it == Items.AIR ? Items.BOOK : it;
    }

    public BookDef(String id, JsonObject o) {
        this.id = id;
        this.json = o;
        this.name = str(o, "name", id);
        this.description = str(o, "description", "");
        String col = str(o, "color", "#8B5A2B").replace("#", "");
        // The "#" is stripped, the text is parsed as hex, and the result is masked to 24 bits. For
        // example, "FF8B5A2B" becomes 0x8B5A2B, while non-hex text throws and the whole book fails
        // to load.
        this.color = (int) Long.parseLong(col, 16) & 0xFFFFFF;
        // Books sort by ascending order value, then by id; 100 is the default.
        this.order = o.has("order") ? o.get("order").getAsInt() : 100;
        this.layout = Layout.fromJson(o.get("layout"));

        String[] defaults = {"slam", "charge", "war_cry", "leap", "elixir", "wave"};
        JsonArray ab = o.has("abilities") && o.get("abilities").isJsonArray()
                ? o.getAsJsonArray("abilities") : new JsonArray();
        // The book gets exactly one ability per ability node in the layout. A missing entry, or
        // one that Ability.byId cannot resolve, takes a default chosen by slot index: for example,
        // slot 7 gets defaults[7 % 6], which is "charge".
        int slots = layout.abilityNodes().size();
        for (int i = 0; i < slots; i++) {
            Ability a = i < ab.size() ? Ability.byId(ab.get(i).getAsString()) : null;
            abilities.add(a != null ? a : Ability.byId(defaults[i % defaults.length]));
        }

        if (o.has("sources")) {
            for (JsonElement e : o.getAsJsonArray("sources")) {
                JsonObject s = e.getAsJsonObject();
                ResourceLocation t = ResourceLocation.tryParse(str(s, "loot_table", ""));
                // Sources whose loot table id does not parse are dropped. The chance defaults to
                // 0.1 and the player-kill requirement defaults to false.
                if (t == null) continue;
                sources.add(new Source(t,
                        s.has("chance") ? s.get("chance").getAsFloat() : 0.1f,
                        s.has("killed_by_player") && s.get("killed_by_player").getAsBoolean()));
            }
        }

        if (o.has("workstations")) {
            for (JsonElement e : o.getAsJsonArray("workstations")) {
                String block, icon = null;
                // A workstation is either a bare block string or an object with "block" and an
                // optional "icon". If the icon is missing, it comes from the block id, with a
                // tag's "#" removed, and item() turns an unknown id into a book.
                if (e.isJsonPrimitive()) {
                    block = e.getAsString();
                } else {
                    block = str(e.getAsJsonObject(), "block", "");
                    icon = str(e.getAsJsonObject(), "icon", null);
                }
                if (block.isEmpty()) continue;
                if (icon == null) icon = block.startsWith("#") ? block.substring(1) : block;
                stations.add(new Station(block, item(icon)));
                // Only the first two valid workstations are kept; entries after that are ignored.
                if (stations.size() == 2) break;
            }
        }

        JsonObject nodes = o.has("nodes") ? o.getAsJsonObject("nodes") : new JsonObject();
        for (Layout.Node n : layout.nodes) {
            JsonObject j = nodes.has(n.key()) && nodes.get(n.key()).isJsonObject()
                    ? nodes.getAsJsonObject(n.key()) : new JsonObject();
            int abilityIndex = n.ability() ? n.slot() : -1;
            // Ability nodes always have a maximum rank of 1 and default to a nether star icon.
            // Other nodes use max_rank, clamped to at least 1 so that 0 becomes 1, default to 3
            // and default to a book icon.
            int max = abilityIndex >= 0 ? 1 : (j.has("max_rank") ? Math.max(1, j.get("max_rank").getAsInt()) : 3);
            Skill s = new Skill(id, n,
                    item(str(j, "icon", abilityIndex >= 0 ? "minecraft:nether_star" : "minecraft:book")),
                    max, j.has("name") ? j.get("name").getAsString() : null);
            // The node's slot indexes into abilities, which holds one entry per ability node.
            if (abilityIndex >= 0) s.ability = abilities.get(abilityIndex);
            if (j.has("effect") && j.get("effect").isJsonObject()) applyEffect(s, j.getAsJsonObject("effect"));
            skills.add(s);
            byKey.put(n.key(), s);
        }
    }

    /**
     * Only the types "attribute", "perk" and "potion" set anything; any other type leaves the
     * skill without an effect. For "attribute", the operation strings "multiply_base" and
     * "multiply_total" choose the multiplied operations, and anything else adds a flat value. For
     * "potion", the "when" value is matched against Skill.Cond ignoring case, and an unknown value
     * falls back to ALWAYS.
     */
    private static void applyEffect(Skill s, JsonObject e) {
        String type = str(e, "type", "");
        double amount = e.has("amount") ? e.get("amount").getAsDouble() : 1.0;
        switch (type) {
            case "attribute" -> {
                s.attributeId = ResourceLocation.tryParse(str(e, "attribute", ""));
                s.attrPerRank = amount;
                String op = str(e, "operation", "addition").toLowerCase(Locale.ROOT);
                s.operation = op.equals("multiply_base") ? AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                        : op.equals("multiply_total") ? AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                        : AttributeModifier.Operation.ADD_VALUE;
            }
            case "perk" -> {
                s.perk = str(e, "perk", "");
                s.perkPerRank = amount;
            }
            case "potion" -> {
                s.effectId = ResourceLocation.tryParse(str(e, "effect", ""));
                try {
                    s.cond = Skill.Cond.valueOf(str(e, "when", "always").toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ex) {
                    s.cond = Skill.Cond.ALWAYS;
                }
            }
            default -> {
            }
        }
    }

    public Skill skill(String key) {
        return byKey.get(key);
    }

    /**
     * Returns the first crown skill in layout order, or null if there is none.
     */
    public Skill crown() {
        for (Skill s : skills) if (s.isCrown()) return s;
        return null;
    }

    /**
     * Slot i maps to the i-th ability node in the layout; an index at or past the slot count
     * returns null.
     */
    public Skill abilitySkill(int i) {
        List<Layout.Node> an = layout.abilityNodes();
        return i < an.size() ? byKey.get(an.get(i).key()) : null;
    }

    public Component title() {
        // The name is used as a translation key, so plain text without a matching key is displayed
        // unchanged.
        return Component.translatable(name);
    }

    public Component descriptionText() {
        return Component.translatable(description);
    }
}
