// Stand-in for Minecraft's MultiPackResourceManager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/**
 * The stand-in's packs are the classpath roots (directories and jars): every file under
 * {@code <assets|data>/<namespace>/<path>} becomes the resource {@code namespace:path}.
 * Earlier classpath roots win over later ones, like class loading. The index is built once, at construction.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    /** location -> copies, highest priority first */
    private final Map<ResourceLocation, List<Resource>> index = new TreeMap<>();

    /**
     * Minecraft's manager is given its list of packs, but this stub takes only the pack type and
     * treats each directory or jar it finds on the classpath as a pack. It indexes them once here,
     * so files added to those roots afterwards are never seen.
     */
    public MultiPackResourceManager(PackType type) {
        this.type = type;
        for (Path root : classpathRoots()) scan(root);
    }

    public PackType getType() { return type; }

    // ---- ResourceManager ----

    @Override
    public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        for (ResourceLocation l : index.keySet()) out.add(l.getNamespace());
        return out;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> list = index.get(location);
        return list == null || list.isEmpty() ? Optional.empty() : Optional.of(list.get(0));
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> list = new ArrayList<>(index.getOrDefault(location, List.of()));
        java.util.Collections.reverse(list);
        return list;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (var e : index.entrySet()) {
            if (under(e.getKey(), path) && filter.test(e.getKey())) out.put(e.getKey(), e.getValue().get(0));
        }
        return out;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
        for (ResourceLocation l : index.keySet()) {
            if (under(l, path) && filter.test(l)) out.put(l, getResourceStack(l));
        }
        return out;
    }

    private static boolean under(ResourceLocation l, String dir) {
        String d = dir.endsWith("/") ? dir : dir + "/";
        return dir.isEmpty() || l.getPath().startsWith(d);
    }

    // ---- indexing ----

    private void add(String relative, String packId, IoSupplier<InputStream> opener) {
        // relative = "<namespace>/<path>"
        int slash = relative.indexOf('/');
        if (slash <= 0 || slash == relative.length() - 1) return;
        ResourceLocation loc = ResourceLocation.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        if (loc == null) return;
        index.computeIfAbsent(loc, k -> new ArrayList<>()).add(new Resource(packId, opener));
    }

    private void scan(Path root) {
        String prefix = type.getDirectory() + "/";
        String packId = root.getFileName() == null ? root.toString() : root.getFileName().toString();
        try {
            if (Files.isDirectory(root)) {
                Path dir = root.resolve(type.getDirectory());
                if (!Files.isDirectory(dir)) return;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                        String rel = dir.relativize(f).toString().replace(File.separatorChar, '/');
                        add(rel, packId, () -> Files.newInputStream(f));
                    }
                }
            } else if (Files.isRegularFile(root)) {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    List<String> names = new ArrayList<>();
                    for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                        ZipEntry ze = en.nextElement();
                        if (!ze.isDirectory() && ze.getName().startsWith(prefix)) names.add(ze.getName());
                    }
                    names.sort(null);
                    File file = root.toFile();
                    for (String name : names) {
                        add(name.substring(prefix.length()), packId, () -> {
                            ZipFile z = new ZipFile(file);
                            InputStream in = z.getInputStream(z.getEntry(name));
                            return new java.io.FilterInputStream(in) {
                                @Override public void close() throws IOException {
                                    try { super.close(); } finally { z.close(); }
                                }
                            };
                        });
                    }
                }
            }
        } catch (IOException e) {
            // an unreadable classpath entry contributes nothing
        }
    }

    /** java.class.path entries (following jar manifests' Class-Path) plus the roots the class loader reports. */
    private Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        String cp = System.getProperty("java.class.path", "");
        for (String s : cp.split(File.pathSeparator)) {
            if (s.isEmpty()) continue;
            Path p = Paths.get(s).toAbsolutePath().normalize();
            roots.add(p);
            addManifestClassPath(p, roots);
        }
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = MultiPackResourceManager.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(type.getDirectory());
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try {
                    if ("file".equals(url.getProtocol())) {
                        Path dir = Paths.get(url.toURI());
                        if (dir.getParent() != null) roots.add(dir.getParent().toAbsolutePath().normalize());
                    } else if ("jar".equals(url.getProtocol())) {
                        String spec = url.getPath();
                        int bang = spec.indexOf("!/");
                        if (bang > 0) roots.add(Paths.get(new URI(spec.substring(0, bang))).toAbsolutePath().normalize());
                    }
                } catch (Exception ignored) {
                    // not a local file
                }
            }
        } catch (IOException ignored) {
            // no loader roots
        }
        return roots;
    }

    private static void addManifestClassPath(Path jar, Set<Path> roots) {
        if (!Files.isRegularFile(jar) || !jar.toString().endsWith(".jar")) return;
        try (JarFile jf = new JarFile(jar.toFile())) {
            Manifest mf = jf.getManifest();
            String extra = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (extra == null) return;
            for (String entry : extra.trim().split("\\s+")) {
                if (entry.isEmpty()) continue;
                try {
                    Path p = entry.contains(":") ? Paths.get(new URI(entry)) : jar.getParent().resolve(entry);
                    roots.add(p.toAbsolutePath().normalize());
                } catch (Exception ignored) {
                    // malformed entry
                }
            }
        } catch (IOException ignored) {
            // not a jar
        }
    }
}
