/*
 * Collects book JSON from two places: the datapack map and the *.json files in
 * config/skilltree/books. It hands the merged map to Books.load. A file overrides a datapack book
 * with the same id, and among files with the same id, the one whose path sorts last wins. It also
 * maps book ids to file names for saving and deleting, and broadcast pushes the loaded data to
 * every player.
 */
package com.quavivik.skilltree;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

public final class BookLoader {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Replaced wholesale by setDatapackBooks and only read by apply, which copies it before adding
     * files.
     */
    private static Map<String, JsonObject> datapack = new LinkedHashMap<>();

    private BookLoader() {
    }

    /**
     * Creates the folder and a README on first use. On an IOException it logs and still returns
     * the path, so apply's listing then fails and is logged too.
     */
    public static Path folder() {
        Path p = FMLPaths.CONFIGDIR.get().resolve("skilltree").resolve("books");
        try {
            if (!Files.isDirectory(p)) {
                Files.createDirectories(p);
                Files.writeString(p.resolve("README.txt"),
                        "FST (Funny Skill Tree) custom books.\n"
                                + "Each *.json file here is a skill book. Make them in the editor: /skilltreebooks custom\n"
                                + "Apply changes: /skilltreebooks reload\n"
                                + "A file with \"id\": \"skilltree:warrior\" replaces the built-in Warrior book.\n",
                        StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            SkillTreeMod.LOGGER.error("SkillTree: cannot create {}", p, e);
        }
        return p;
    }

    public static void setDatapackBooks(Map<String, JsonObject> books) {
        datapack = new LinkedHashMap<>(books);
        apply();
    }

    private static String idFromFile(Path f) {
        String n = f.getFileName().toString();
        // Drops the ".json" suffix (5 characters), lowercases, and turns disallowed characters
        // into "_". The first "__" becomes the namespace separator, so "skilltree__warrior.json"
        // becomes "skilltree:warrior" and "My Book.json" becomes "custom:my_book".
        n = n.substring(0, n.length() - 5).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_");
        return n.contains("__") ? n.replaceFirst("__", ":") : "custom:" + n;
    }

    public static void apply() {
        Map<String, JsonObject> all = new LinkedHashMap<>(datapack);
        Path dir = folder();
        try (Stream<Path> files = Files.list(dir)) {
            // Files are read in sorted path order so that later files overwrite earlier ones
            // predictably.
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".json")).sorted()::iterator) {
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    // A file that is not a JSON object, or that fails to read, is logged and
                    // skipped without stopping the rest.
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    // An "id" field takes precedence over the file name, and an id without a
                    // namespace gets "custom:".
                    String id = o.has("id") ? o.get("id").getAsString() : idFromFile(f);
                    if (!id.contains(":")) id = "custom:" + id;
                    all.put(id, o);
                } catch (Exception e) {
                    SkillTreeMod.LOGGER.error("SkillTree: bad book file {}: {}", f.getFileName(), e.toString());
                }
            }
        } catch (IOException e) {
            SkillTreeMod.LOGGER.error("SkillTree: cannot read {}", dir, e);
        }
        // Runs even if listing the folder failed, so datapack books still load.
        Books.load(all);
    }

    public static void broadcast(MinecraftServer server) {
        Network.toAll(new Network.BookSync(Books.raw()));
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Runs for each player after the book sync has been queued.
            SkillData.applyAttributes(p);
            SkillData.syncTo(p);
        }
    }

    private static Path fileFor(String id) {
        // ":" becomes "__" and characters outside [a-z0-9_.-], including "/", become "_". For
        // example, "skilltree:warrior" maps to "skilltree__warrior.json".
        return folder().resolve(id.toLowerCase(Locale.ROOT).replace(":", "__")
                .replaceAll("[^a-z0-9_.-]", "_") + ".json");
    }

    public static void save(String id, JsonObject book) throws IOException {
        // Writes the id into the caller's object, so a reload reads back the same id whatever the
        // file is called.
        book.addProperty("id", id);
        try (Writer w = Files.newBufferedWriter(fileFor(id), StandardCharsets.UTF_8)) {
            GSON.toJson(book, w);
        }
    }

    public static boolean delete(String id) throws IOException {
        // Returns false when no such file exists; datapack books are unaffected.
        return Files.deleteIfExists(fileFor(id));
    }

    public static boolean isValidId(String id) {
        // The namespace may not contain "/" but the path may.
        return id != null && id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+");
    }
}
