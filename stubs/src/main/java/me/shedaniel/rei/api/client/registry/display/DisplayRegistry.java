// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.registry.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;

/** Keeps every display added, in order. */
public class DisplayRegistry {
    private final List<Display> displays = new ArrayList<>();

    public void add(Display display) {
        displays.add(display);
    }

    public List<Display> getAll() { return Collections.unmodifiableList(displays); }


    @SuppressWarnings("unchecked")
    public <D extends Display> List<D> get(CategoryIdentifier<D> category) {
        List<D> out = new ArrayList<>();
        for (Display d : displays) if (category.equals(d.getCategoryIdentifier())) out.add((D) d);
        return out;
    }
}
