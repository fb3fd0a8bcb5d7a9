// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.plugins;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;

/**
 * Stand-in plugin loader: instantiates each plugin class (public no-arg constructor), then runs
 * registerCategories for all, registerDisplays for all, registerScreens for all, on fresh registries.
 */
public final class PluginManager {
    public record Loaded(List<REIClientPlugin> plugins, CategoryRegistry categories,
                         DisplayRegistry displays, ScreenRegistry screens) {
    }

    private PluginManager() {
    }

    public static Loaded load(List<Class<? extends REIClientPlugin>> pluginClasses) {
        List<REIClientPlugin> plugins = new ArrayList<>();
        for (Class<? extends REIClientPlugin> c : pluginClasses) {
            try {
                var ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                plugins.add(ctor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create REI plugin " + c.getName(), e);
            }
        }
        CategoryRegistry categories = new CategoryRegistry();
        DisplayRegistry displays = new DisplayRegistry();
        ScreenRegistry screens = new ScreenRegistry();
        for (REIClientPlugin p : plugins) p.registerCategories(categories);
        for (REIClientPlugin p : plugins) p.registerDisplays(displays);
        for (REIClientPlugin p : plugins) p.registerScreens(screens);
        return new Loaded(List.copyOf(plugins), categories, displays, screens);
    }

    @SafeVarargs
    public static Loaded load(Class<? extends REIClientPlugin>... pluginClasses) {
        return load(List.of(pluginClasses));
    }
}
