// Stand-in for net.minecraft.tags.TagLoader (not the real game's code): only what the skilltree mod uses.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Loads every data/<ns>/tags/<registry dir>/<path>.json found on the classpath (directories and jars) and binds
 * the resolved tags (entries may be "#ns:other_tag" or {"id": ..., "required": false}; "replace": true drops what
 * earlier files of the same tag added) to the registries, built-in or data-driven (RegistryAccess.STANDIN).
 */
public final class TagLoader {
    private TagLoader() {}

    private static volatile boolean loaded;

    /** One tag file's content. */
    private record Entry(String id, boolean tag) {}

    public static synchronized void loadAll() {
        loadAll(Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : TagLoader.class.getClassLoader());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void loadAll(ClassLoader cl) {
        // registry location -> tag location -> raw entries (files read in a stable order)
        Map<ResourceLocation, Map<ResourceLocation, List<Entry>>> raw = new LinkedHashMap<>();
        Map<String, List<String>> files = scanClasspath(cl, "data", TagLoader::isTagFile);
        // several copies of the same file name (several jars / dirs) are merged in classpath order
        for (Map.Entry<String, List<String>> f : files.entrySet()) {
            String[] parts = f.getKey().split("/", 4); // data, ns, tags, rest
            if (parts.length < 4 || !parts[2].equals("tags")) continue;
            String rest = parts[3].substring(0, parts[3].length() - ".json".length());
            int dirLen = rest.startsWith("worldgen/") ? 2 : 1;
            String[] seg = rest.split("/", dirLen + 1);
            if (seg.length <= dirLen) continue;
            String dir = dirLen == 2 ? seg[0] + "/" + seg[1] : seg[0];
            ResourceLocation regLoc = ResourceLocation.withDefaultNamespace(dir);
            ResourceLocation tagLoc = ResourceLocation.tryBuild(parts[1], seg[dirLen]);
            if (tagLoc == null) continue;
            for (String text : f.getValue()) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                Map<ResourceLocation, List<Entry>> byTag = raw.computeIfAbsent(regLoc, k -> new LinkedHashMap<>());
                List<Entry> list = byTag.computeIfAbsent(tagLoc, k -> new ArrayList<>());
                if (o.has("replace") && o.get("replace").getAsBoolean()) list.clear();
                if (o.has("values")) for (JsonElement v : o.getAsJsonArray("values")) {
                    // "required" is read past: an optional entry counts like any other, while the
                    // game fails a tag whose required entry is missing.
                    String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                    list.add(s.startsWith("#") ? new Entry(s.substring(1), true) : new Entry(s, false));
                }
            }
        }
        for (Map.Entry<ResourceLocation, Map<ResourceLocation, List<Entry>>> reg : raw.entrySet()) {
            ResourceKey<Registry<Object>> regKey = ResourceKey.createRegistryKey(reg.getKey());
            Map<TagKey<Object>, Set<ResourceLocation>> resolved = new LinkedHashMap<>();
            for (ResourceLocation tag : reg.getValue().keySet())
                resolved.put(TagKey.create(regKey, tag), resolve(tag, reg.getValue(), new HashSet<>()));
            Registry<Object> registry = RegistryAccess.STANDIN.registryOrThrow(regKey);
            if (registry instanceof MappedRegistry m) m.bindTagIds(resolved);
        }
        loaded = true;
    }

    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<Entry>> all, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        List<Entry> entries = all.get(tag);
        // A cycle or a reference to a missing tag gives an empty result here. The game fails such
        // a tag instead.
        if (entries == null || !visiting.add(tag)) return out;
        for (Entry e : entries) {
            ResourceLocation id = ResourceLocation.tryParse(e.id());
            // An unparsable id is skipped without notice.
            if (id == null) continue;
            if (e.tag()) out.addAll(resolve(id, all, visiting));
            else out.add(id);
        }
        visiting.remove(tag);
        return out;
    }

    /**
     * Stand-in helper: every classpath file under the root folder (directories and jars) whose path (e.g.
     * "data/ns/tags/block/x.json") passes the filter, with the texts of all its copies in classpath order.
     * Sorted by path.
     */
    public static Map<String, List<String>> scanClasspath(ClassLoader cl, String root, Predicate<String> filter) {
        Map<String, List<String>> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = cl.getResources(root);
            while (roots.hasMoreElements()) collect(roots.nextElement(), filter, files);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot scan the classpath under " + root, e);
        }
        return files;
    }

    private static void collect(URL root, Predicate<String> filter, Map<String, List<String>> files) throws IOException {
        if (root.getProtocol().equals("file")) {
            Path dir;
            try {
                dir = Paths.get(root.toURI());
            } catch (Exception e) {
                return;
            }
            Path base = dir.getParent();
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path p : walk.filter(Files::isRegularFile).toList()) {
                    String rel = base.relativize(p).toString().replace('\\', '/');
                    if (filter.test(rel)) files.computeIfAbsent(rel, k -> new ArrayList<>()).add(Files.readString(p, StandardCharsets.UTF_8));
                }
            }
        } else if (root.getProtocol().equals("jar")) {
            URLConnection c = root.openConnection();
            if (!(c instanceof JarURLConnection jc)) return;
            String prefix = jc.getEntryName() == null ? "" : jc.getEntryName() + "/";
            try (JarFile jar = new JarFile(Paths.get(jc.getJarFileURL().toURI()).toFile())) {
                Enumeration<JarEntry> en = jar.entries();
                while (en.hasMoreElements()) {
                    JarEntry je = en.nextElement();
                    if (je.isDirectory() || !je.getName().startsWith(prefix) || !filter.test(je.getName())) continue;
                    try (InputStream in = jar.getInputStream(je)) {
                        files.computeIfAbsent(je.getName(), k -> new ArrayList<>()).add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        }
    }

    private static boolean isTagFile(String rel) {
        String[] p = rel.split("/");
        return p.length >= 5 && p[0].equals("data") && p[2].equals("tags") && rel.endsWith(".json");
    }

    /** Loads the classpath tags unless they were loaded already (registries call this before answering tag queries). */
    public static void ensureLoaded() {
        if (!loaded) loadAll();
    }

    /** Whether the registry entry with this id is in the tag (loads the tags on first use). */
    public static <T> boolean contains(TagKey<T> tag, ResourceLocation id) {
        return RegistryAccess.STANDIN.<T>registry(tag.registry()).map(r -> r.isInTag(tag, id)).orElse(false);
    }

    /** The tags that hold the entry with this key. */
    public static <T> Stream<TagKey<T>> tagsOf(ResourceKey<T> key) {
        ResourceKey<Registry<T>> regKey = ResourceKey.createRegistryKey(key.registry());
        return RegistryAccess.STANDIN.<T>registry(regKey).map(r -> r.tagsOf(key.location())).orElse(Stream.empty());
    }
}
