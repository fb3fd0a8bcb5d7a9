// Stand-in for Minecraft's LootItemCondition (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A test on a loot roll. Stand-in parser for the JSON form: minecraft:random_chance {chance},
 * minecraft:killed_by_player, minecraft:inverted {term}, minecraft:any_of / all_of {terms}; other types pass.
 */
public interface LootItemCondition extends Predicate<LootContext> {
    /** Reads/writes a condition in its JSON form (conditions parsed here remember their JSON). */
    Codec<LootItemCondition> DIRECT_CODEC = Codec.of(
            c -> c instanceof FromJson j ? DataResult.success(j.json()) : DataResult.error(() -> "Condition has no JSON form: " + c),
            json -> {
                try {
                    return DataResult.success(fromJson(json));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Bad loot condition " + json + ": " + e.getMessage());
                }
            });

    /** A condition parsed from JSON, keeping the JSON. */
    record FromJson(JsonElement json, Predicate<LootContext> test) implements LootItemCondition {
        @Override public boolean test(LootContext ctx) { return test.test(ctx); }
    }

    static LootItemCondition fromJson(JsonElement json) { return new FromJson(json, parse(json)); }

    private static Predicate<LootContext> parse(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        String type = o.has("condition") ? o.get("condition").getAsString() : o.has("type") ? o.get("type").getAsString() : "";
        if (!type.contains(":")) type = "minecraft:" + type;
        switch (type) {
            case "minecraft:random_chance": {
                float chance = o.get("chance").getAsFloat();
                return ctx -> ctx.getRandom().nextFloat() < chance;
            }
            case "minecraft:killed_by_player":
                return ctx -> ctx.hasParam(LootContextParams.LAST_DAMAGE_PLAYER);
            case "minecraft:inverted": {
                LootItemCondition term = fromJson(o.get("term"));
                return ctx -> !term.test(ctx);
            }
            case "minecraft:any_of":
            case "minecraft:alternative": {
                List<LootItemCondition> terms = listFromJson(o.get("terms"));
                return ctx -> terms.stream().anyMatch(t -> t.test(ctx));
            }
            case "minecraft:all_of": {
                List<LootItemCondition> terms = listFromJson(o.get("terms"));
                return ctx -> terms.stream().allMatch(t -> t.test(ctx));
            }
            // Any type not listed here, an unknown or missing one included, gives a condition that
            // always passes, whereas Minecraft's codec fails to decode an unregistered condition
            // type.
            default:
                return ctx -> true;
        }
    }

    static List<LootItemCondition> listFromJson(JsonElement json) {
        List<LootItemCondition> out = new ArrayList<>();
        if (json != null && json.isJsonArray()) for (JsonElement e : json.getAsJsonArray()) out.add(fromJson(e));
        return out;
    }
}
