// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.registry.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/** Keeps the click areas registered: a box on a screen class that opens some categories. */
public class ScreenRegistry {
    /** A box relative to the container screen's left/top that opens the given categories. */
    public record ClickArea(Rectangle area, Class<?> screenClass, List<CategoryIdentifier<?>> categories) {
        public boolean contains(int relX, int relY) { return area.contains(relX, relY); }
    }

    private final List<ClickArea> clickAreas = new ArrayList<>();

    public <C extends AbstractContainerScreen<?>> void registerContainerClickArea(Rectangle area,
            Class<? extends C> screenClass, CategoryIdentifier<?>... categories) {
        clickAreas.add(new ClickArea(area, screenClass, List.of(categories)));
    }


    public List<ClickArea> getClickAreas() { return Collections.unmodifiableList(clickAreas); }

    /** The click areas registered for this screen class (or a superclass of it). */
    public List<ClickArea> getClickAreas(Class<?> screenClass) {
        List<ClickArea> out = new ArrayList<>();
        for (ClickArea a : clickAreas) if (a.screenClass().isAssignableFrom(screenClass)) out.add(a);
        return out;
    }
}
