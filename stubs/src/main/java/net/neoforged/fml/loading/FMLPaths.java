// Stand-in for NeoForge/FML (not the real game's code): only what the skilltree mod uses.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Well-known game folders. The game dir is "." unless set by the host (setGameDir, or system property
 * "fml.gameDir"); CONFIGDIR can also be set directly (set(Path), or system property "fml.configDir").
 */
public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config");

    private static Path gameDir;
    private final String relative;
    private Path override;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() {
        if (override != null) return override;
        if (this == CONFIGDIR && System.getProperty("fml.configDir") != null)
            return Paths.get(System.getProperty("fml.configDir"));
        Path base = gameDir != null ? gameDir : Paths.get(System.getProperty("fml.gameDir", "."));
        return relative.isEmpty() ? base : base.resolve(relative);
    }

    public Path relative() { return Paths.get(relative); }

    /** Stand-in: point this entry at a fixed folder (null goes back to the default). */
    public void set(Path path) { this.override = path; }

    /** Stand-in: set the game folder every other entry is relative to. */
    public static void setGameDir(Path dir) { gameDir = dir; }
}
