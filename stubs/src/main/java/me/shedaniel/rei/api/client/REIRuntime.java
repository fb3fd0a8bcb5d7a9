// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client;

/** The viewer's runtime state; only the theme flag is kept. */
public class REIRuntime {
    private static final REIRuntime INSTANCE = new REIRuntime();
    private boolean darkTheme;

    public static REIRuntime getInstance() { return INSTANCE; }

    /**
     * Always false here because nothing sets it; the library reports the viewer's theme setting.
     */
    public boolean isDarkThemeEnabled() { return darkTheme; }
}
