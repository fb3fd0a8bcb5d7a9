// Stand-in for NeoForge/FML (not the real game's code): only what the skilltree mod uses.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** The set of loaded mod ids; the host adds or removes ids. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "neoforge", "skilltree"));

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public int size() { return loaded.size(); }



}
