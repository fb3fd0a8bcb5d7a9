// Stand-in for net.minecraft.Util (not the real game's code): only what the skilltree mod uses.
package net.minecraft;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.resources.ResourceLocation;

public final class Util {
    private Util() {}

    public static final UUID NIL_UUID = new UUID(0L, 0L);

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    /** Milliseconds from a monotonic clock. */
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }



    public static ExecutorService backgroundExecutor() { return BACKGROUND; }


    /** "type.ns.path", e.g. makeDescriptionId("item", skilltree:skill_book) = "item.skilltree.skill_book". */
    public static String makeDescriptionId(String type, ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public static OS getPlatform() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return OS.WINDOWS;
        if (os.contains("mac")) return OS.OSX;
        // Solaris names give UNKNOWN here; the game maps "solaris" and "sunos" to SOLARIS.
        if (os.contains("linux") || os.contains("unix")) return OS.LINUX;
        return OS.UNKNOWN;
    }

    /**
     * The stand-in never launches a browser or file manager: opening only records what was asked
     * (readable with {@link OS#openedStubs()}).
     */
    public enum OS {
        LINUX("linux"), SOLARIS("solaris"), WINDOWS("windows"), OSX("mac"), UNKNOWN("unknown");

        private static final List<String> OPENED = Collections.synchronizedList(new ArrayList<>());

        private final String telemetryName;

        OS(String telemetryName) { this.telemetryName = telemetryName; }

        public void openUri(URI uri) { OPENED.add(uri.toString()); }

        public void openUri(String uri) { OPENED.add(uri); }


        public void openFile(File file) { OPENED.add(file.toURI().toString()); }


        public String telemetryName() { return telemetryName; }

        /** Stand-in: every URI asked to be opened so far, oldest first. */
        public static List<String> openedStubs() { return List.copyOf(OPENED); }
    }
}
