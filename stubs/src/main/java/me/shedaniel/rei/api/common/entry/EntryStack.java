// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.common.entry;

import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.common.entry.type.EntryType;

/** One value of a given entry type (for example an ItemStack), drawable as an icon. */
public final class EntryStack<T> implements Renderer {
    private static final EntryStack<?> EMPTY = new EntryStack<>(null, null);

    private final EntryType<T> type;
    private final T value;

    private EntryStack(EntryType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public static <T> EntryStack<T> of(EntryType<T> type, T value) {
        return new EntryStack<>(type, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> EntryStack<T> empty() {
        return (EntryStack<T>) EMPTY;
    }

    public EntryType<T> getType() { return type; }
    public T getValue() { return value; }
    public boolean isEmpty() { return value == null; }

    @Override public String toString() { return "EntryStack[" + type + ", " + value + "]"; }
}
