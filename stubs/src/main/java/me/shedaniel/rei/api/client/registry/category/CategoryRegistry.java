// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.registry.category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;

/** Keeps the categories added (by id, in order) and the workstations listed for each id. */
public class CategoryRegistry {
    private final Map<CategoryIdentifier<?>, DisplayCategory<?>> categories = new LinkedHashMap<>();
    private final Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations = new LinkedHashMap<>();

    public <T extends Display> void add(DisplayCategory<T> category) {
        categories.put(category.getCategoryIdentifier(), category);
    }

    public <T extends Display> void addWorkstations(CategoryIdentifier<T> category, EntryStack<?>... stations) {
        List<EntryStack<?>> l = workstations.computeIfAbsent(category, k -> new ArrayList<>());
        Collections.addAll(l, stations);
    }

    /**
     * Returns the stored category itself, or null for an id never added, whereas REI's
     * CategoryRegistry.get hands back a CategoryConfiguration wrapping the category.
     */
    @SuppressWarnings("unchecked")
    public <T extends Display> DisplayCategory<T> get(CategoryIdentifier<T> category) {
        return (DisplayCategory<T>) categories.get(category);
    }

    public boolean contains(CategoryIdentifier<?> category) { return categories.containsKey(category); }

    public List<DisplayCategory<?>> getAll() { return List.copyOf(categories.values()); }

    public int size() { return categories.size(); }

    public List<EntryStack<?>> getWorkstations(CategoryIdentifier<?> category) {
        return Collections.unmodifiableList(workstations.getOrDefault(category, List.of()));
    }
}
