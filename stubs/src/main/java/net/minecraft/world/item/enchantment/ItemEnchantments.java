// Stand-in for Minecraft's ItemEnchantments (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

/** Immutable enchantment -> level map stored on a stack; edit through Mutable. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public int getLevel(Holder<Enchantment> ench) {
        return levels.getOrDefault(ench, 0);
    }

    public Set<Holder<Enchantment>> keySet() { return Collections.unmodifiableSet(levels.keySet()); }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return Collections.unmodifiableMap(levels).entrySet(); }

    public int size() { return levels.size(); }

    public boolean isEmpty() { return levels.isEmpty(); }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof ItemEnchantments e && levels.equals(e.levels));
    }

    @Override
    public int hashCode() { return levels.hashCode(); }

    @Override
    public String toString() { return "ItemEnchantments" + levels; }

    public static class Mutable {
        /**
         * Holds insertion order, unlike the game's hash-based map, where the order of keySet and
         * entrySet is unspecified.
         */
        private final Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();

        public Mutable(ItemEnchantments from) {
            levels.putAll(from.levels);
        }

        /** Sets the level; 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> ench, int level) {
            if (level <= 0) levels.remove(ench);
            else levels.put(ench, Math.min(level, 255));
        }

        public void upgrade(Holder<Enchantment> ench, int level) {
            if (level > 0) levels.merge(ench, Math.min(level, 255), Math::max);
        }

        public int getLevel(Holder<Enchantment> ench) { return levels.getOrDefault(ench, 0); }

        public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }

        public ItemEnchantments toImmutable() {
            return levels.isEmpty() ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(levels));
        }
    }
}
