// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.common.entry;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

/** An unmodifiable list of alternative entry stacks that fill one slot. */
public final class EntryIngredient extends AbstractList<EntryStack<?>> {
    private static final EntryIngredient EMPTY = new EntryIngredient(List.of());

    private final List<EntryStack<?>> stacks;

    private EntryIngredient(List<EntryStack<?>> stacks) {
        this.stacks = stacks;
    }

    public static EntryIngredient empty() { return EMPTY; }
    public static EntryIngredient of(EntryStack<?> stack) { return new EntryIngredient(List.of(stack)); }
    public static EntryIngredient of(EntryStack<?>... stacks) { return new EntryIngredient(List.of(stacks)); }
    public static EntryIngredient of(Collection<? extends EntryStack<?>> stacks) {
        return new EntryIngredient(List.copyOf(stacks));
    }

    @Override public EntryStack<?> get(int index) { return stacks.get(index); }
    @Override public int size() { return stacks.size(); }
}
