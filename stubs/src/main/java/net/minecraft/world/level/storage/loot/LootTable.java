// Stand-in for Minecraft's LootTable (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.LootModifierManager;

/**
 * A loot table read from its JSON form: pools, each rolled "rolls" (+ "bonus_rolls" x luck) times, picking one
 * entry by weight (weight + quality x luck) among the entries whose conditions pass. Entry types: minecraft:item
 * (name), minecraft:empty, minecraft:loot_table (value = another table's id). Functions: minecraft:set_count
 * (count, add); other functions are ignored. Numbers: a constant, {min,max} / minecraft:uniform, minecraft:binomial.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());

    private final List<Pool> pools;
    private final List<Function> functions;
    private ResourceLocation lootTableId;

    LootTable(List<Pool> pools, List<Function> functions) {
        this.pools = pools;
        this.functions = functions;
    }


    public void setLootTableId(ResourceLocation id) {
        if (this.lootTableId != null && !this.lootTableId.equals(id)) throw new IllegalStateException("Attempted to rename loot table from '" + this.lootTableId + "' to '" + id + "'");
        this.lootTableId = id;
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        // Draws from a fresh RandomSource, as a zero seed does in the overloads below, whereas the
        // game takes its random from the level or from the table's random sequence.
        return getRandomItems(new LootContext(params, RandomSource.create(), lootTableId));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext(params, seed == 0L ? RandomSource.create() : RandomSource.create(seed), lootTableId));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext ctx) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        getRandomItemsRaw(ctx, out::add);
        // NeoForge runs the global loot modifiers over every top-level roll.
        return LootModifierManager.get().apply(out, ctx);
    }

    /** Rolls the pools without loot modifiers. */
    public void getRandomItemsRaw(LootContext ctx, Consumer<ItemStack> out) {
        // A table already being rolled in this context adds nothing and, unlike the game, no
        // warning is logged; a table with no id, such as an inline one, is not tracked at all.
        if (!ctx.pushVisit(lootTableId)) return;
        try {
            for (Pool pool : pools) pool.addRandomItems(ctx, st -> {
                for (Function f : functions) st = f.apply(st, ctx);
                // Stacks larger than their maximum size are passed on whole, whereas the game
                // splits them into several full stacks.
                if (!st.isEmpty()) out.accept(st);
            });
        } finally {
            ctx.popVisit(lootTableId);
        }
    }

    /** Rolls the table into random empty slots of the container (items that do not fit are dropped). */
    public void fill(Container container, LootParams params, long seed) {
        LootContext ctx = new LootContext(params, seed == 0L ? RandomSource.create() : RandomSource.create(seed), lootTableId);
        ObjectArrayList<ItemStack> items = getRandomItems(ctx);
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) free.add(i);
        // Unlike the game, stacks are not split to spread over the remaining free slots, and items
        // left over once the free slots run out are lost without the warning the game logs.
        Collections.shuffle(free, new java.util.Random(ctx.getRandom().nextLong()));
        for (ItemStack st : items) {
            if (free.isEmpty()) break;
            if (!st.isEmpty()) container.setItem(free.remove(free.size() - 1), st);
        }
    }


    // ---- JSON ----

    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) pools.add(Pool.fromJson(p.getAsJsonObject()));
        return new LootTable(pools, Function.listFromJson(json.get("functions")));
    }

    /** A number in a loot JSON: constant, uniform or binomial. */
    interface Number {
        float get(LootContext ctx);

        default int getInt(LootContext ctx) { return Math.round(get(ctx)); }

        static Number fromJson(JsonElement e) {
            if (e == null) return c -> 1;
            if (e.isJsonPrimitive()) { float v = e.getAsFloat(); return c -> v; }
            JsonObject o = e.getAsJsonObject();
            String type = o.has("type") ? o.get("type").getAsString() : (o.has("n") ? "minecraft:binomial" : "minecraft:uniform");
            if (!type.contains(":")) type = "minecraft:" + type;
            switch (type) {
                case "minecraft:constant": { float v = o.get("value").getAsFloat(); return c -> v; }
                case "minecraft:binomial": {
                    Number n = fromJson(o.get("n")), p = fromJson(o.get("p"));
                    return c -> {
                        int k = 0, count = n.getInt(c);
                        float prob = p.get(c);
                        for (int i = 0; i < count; i++) if (c.getRandom().nextFloat() < prob) k++;
                        return k;
                    };
                }
                default: {
                    Number min = fromJson(o.get("min")), max = fromJson(o.get("max"));
                    return c -> {
                        float lo = min.get(c), hi = max.get(c);
                        return lo + c.getRandom().nextFloat() * (hi - lo);
                    };
                }
            }
        }

        /** Uniform numbers round down to an int in [min, max] (like the game's uniform int). */
        static int intFromJson(JsonElement e, LootContext c) {
            if (e != null && e.isJsonObject() && !e.getAsJsonObject().has("n")) {
                JsonObject o = e.getAsJsonObject();
                String type = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
                if (type.endsWith("uniform")) {
                    int lo = fromJson(o.get("min")).getInt(c), hi = fromJson(o.get("max")).getInt(c);
                    return hi <= lo ? lo : lo + c.getRandom().nextInt(hi - lo + 1);
                }
            }
            return fromJson(e).getInt(c);
        }
    }

    /** An item function. */
    interface Function {
        ItemStack apply(ItemStack stack, LootContext ctx);

        static List<Function> listFromJson(JsonElement json) {
            List<Function> out = new ArrayList<>();
            if (json == null || !json.isJsonArray()) return out;
            for (JsonElement e : json.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String type = o.has("function") ? o.get("function").getAsString() : "";
                if (!type.contains(":")) type = "minecraft:" + type;
                List<LootItemCondition> conds = LootItemCondition.listFromJson(o.get("conditions"));
                Function f;
                if (type.equals("minecraft:set_count")) {
                    JsonElement count = o.get("count");
                    boolean add = o.has("add") && o.get("add").getAsBoolean();
                    f = (st, ctx) -> {
                        int n = Number.intFromJson(count, ctx);
                        st.setCount(Math.max(0, add ? st.getCount() + n : n));
                        return st;
                    };
                } else {
                    f = (st, ctx) -> st;
                }
                Function base = f;
                out.add((st, ctx) -> conds.stream().allMatch(c -> c.test(ctx)) ? base.apply(st, ctx) : st);
            }
            return out;
        }
    }

    /** One entry of a pool. */
    record Entry(String type, JsonElement value, int weight, int quality, List<LootItemCondition> conditions, List<Function> functions) {
        static Entry fromJson(JsonObject o) {
            String type = o.has("type") ? o.get("type").getAsString() : "minecraft:item";
            if (!type.contains(":")) type = "minecraft:" + type;
            JsonElement value = o.has("name") ? o.get("name") : o.get("value");
            int weight = o.has("weight") ? o.get("weight").getAsInt() : 1;
            int quality = o.has("quality") ? o.get("quality").getAsInt() : 0;
            return new Entry(type, value, weight, quality, LootItemCondition.listFromJson(o.get("conditions")), Function.listFromJson(o.get("functions")));
        }

        int weight(float luck) { return Math.max((int) Math.floor(weight + quality * luck), 0); }

        void create(LootContext ctx, Consumer<ItemStack> out) {
            Consumer<ItemStack> withFunctions = st -> {
                for (Function f : functions) st = f.apply(st, ctx);
                out.accept(st);
            };
            switch (type) {
                case "minecraft:item" -> {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(value.getAsString()));
                    if (item != null) withFunctions.accept(new ItemStack(item));
                }
                case "minecraft:loot_table" -> {
                    if (value != null && value.isJsonPrimitive())
                        LootDataManager.get().getLootTable(ResourceLocation.parse(value.getAsString())).getRandomItemsRaw(ctx, withFunctions);
                    else if (value != null && value.isJsonObject())
                        LootTable.fromJson(value.getAsJsonObject()).getRandomItemsRaw(ctx, withFunctions);
                }
                // Tag, alternatives, group, sequence and dynamic entries, which the game supports,
                // also give nothing here.
                default -> { /* minecraft:empty and unknown types give nothing */ }
            }
        }
    }

    /** A pool of weighted entries. */
    record Pool(JsonElement rolls, JsonElement bonusRolls, List<Entry> entries, List<LootItemCondition> conditions, List<Function> functions) {
        static Pool fromJson(JsonObject o) {
            List<Entry> entries = new ArrayList<>();
            if (o.has("entries")) for (JsonElement e : o.getAsJsonArray("entries")) entries.add(Entry.fromJson(e.getAsJsonObject()));
            return new Pool(o.get("rolls"), o.get("bonus_rolls"), entries, LootItemCondition.listFromJson(o.get("conditions")),
                    Function.listFromJson(o.get("functions")));
        }

        void addRandomItems(LootContext ctx, Consumer<ItemStack> out) {
            for (LootItemCondition c : conditions) if (!c.test(ctx)) return;
            Consumer<ItemStack> withFunctions = st -> {
                for (Function f : functions) st = f.apply(st, ctx);
                out.accept(st);
            };
            // A pool without rolls is rolled once here, whereas the game rejects such a table when
            // it is read.
            int n = Number.intFromJson(rolls == null ? new com.google.gson.JsonPrimitive(1) : rolls, ctx);
            if (bonusRolls != null) n += (int) Math.floor(Number.fromJson(bonusRolls).get(ctx) * ctx.getLuck());
            for (int i = 0; i < n; i++) rollOnce(ctx, withFunctions);
        }

        private void rollOnce(LootContext ctx, Consumer<ItemStack> out) {
            List<Entry> ok = new ArrayList<>();
            int total = 0;
            for (Entry e : entries) {
                if (!e.conditions().stream().allMatch(c -> c.test(ctx))) continue;
                int w = e.weight(ctx.getLuck());
                if (w > 0) { ok.add(e); total += w; }
            }
            if (ok.isEmpty()) return;
            if (ok.size() == 1) { ok.get(0).create(ctx, out); return; }
            int pick = ctx.getRandom().nextInt(total);
            for (Entry e : ok) {
                pick -= e.weight(ctx.getLuck());
                if (pick < 0) { e.create(ctx, out); return; }
            }
        }
    }

}
