// Stand-in for Minecraft's GameRules (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** The level's game rules: boolean and integer values by key, each starting at its default. */
public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> DEFAULTS = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = register("doTileDrops", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DOMOBLOOT = register("doMobLoot", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", Category.PLAYER, BooleanValue.create(false));
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", Category.UPDATES, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = register("doWeatherCycle", Category.UPDATES, BooleanValue.create(true));
    public static final Key<IntegerValue> RULE_RANDOMTICKING = register("randomTickSpeed", Category.UPDATES, IntegerValue.create(3));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {
        for (Map.Entry<Key<?>, Supplier<? extends Value<?>>> e : DEFAULTS.entrySet()) rules.put(e.getKey(), e.getValue().get());
    }

    public static <T extends Value<T>> Key<T> register(String id, Category category, Supplier<T> factory) {
        Key<T> key = new Key<>(id, category);
        DEFAULTS.put(key, factory);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        // An unknown key throws here, and a key registered after this object was built gets a
        // fresh default; Minecraft simply returns null for a key missing from its map.
        Value<?> v = rules.get(key);
        if (v == null) {
            Supplier<? extends Value<?>> f = DEFAULTS.get(key);
            if (f == null) throw new IllegalArgumentException("Unknown game rule " + key);
            v = f.get();
            rules.put(key, v);
        }
        return (T) v;
    }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public int getInt(Key<IntegerValue> key) { return getRule(key).get(); }

    public enum Category { PLAYER, UPDATES, CHAT, DROPS, MOBS, SPAWNING, MISC }

    /**
     * This stub has no equals or hashCode, so keys compare by identity, unlike Minecraft, where
     * keys with the same id are equal.
     */
    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        public String getId() { return id; }

        public Category getCategory() { return category; }

        public String getDescriptionId() { return "gamerule." + id; }

        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public static Supplier<BooleanValue> create(boolean def) { return () -> new BooleanValue(def); }

        public boolean get() { return value; }

        /**
         * The server argument is ignored and no change callback runs, unlike Minecraft, which
         * notifies the rule's listeners.
         */
        public void set(boolean value, net.minecraft.server.MinecraftServer server) { this.value = value; }

        @Override public String serialize() { return Boolean.toString(value); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) { this.value = value; }

        public static Supplier<IntegerValue> create(int def) { return () -> new IntegerValue(def); }

        public int get() { return value; }

        public void set(int value, net.minecraft.server.MinecraftServer server) { this.value = value; }

        @Override public String serialize() { return Integer.toString(value); }
    }
}
