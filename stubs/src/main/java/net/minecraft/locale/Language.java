// Stand-in for net.minecraft.locale.Language (not the real game's code): only what the skilltree mod uses.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.tags.TagLoader;

/** English texts: every assets/<ns>/lang/en_us.json on the classpath, loaded on first use. */
public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                l = instance;
            }
        }
        return l;
    }

    public static void inject(Language language) { instance = language; }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) { return getOrDefault(key, key); }


    /** Reads every en_us.json on the classpath (later files override earlier ones for the same key). */
    public static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : Language.class.getClassLoader();
        // Reads the en_us.json of every namespace, whereas the game's built-in default language
        // reads only the minecraft namespace's file.
        TagLoader.scanClasspath(cl, "assets", name -> {
            String[] p = name.split("/");
            return p.length == 4 && p[2].equals("lang") && p[3].equals("en_us.json");
        }).forEach((name, text) -> {
            for (String one : text) {
                JsonObject o = JsonParser.parseString(one).getAsJsonObject();
                // Values that are not strings are skipped here; the game throws on them and also
                // rewrites unsupported format specifiers to %s.
                for (Map.Entry<String, JsonElement> e : o.entrySet())
                    if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
            }
        });
        return fromMap(map);
    }

    public static Language fromMap(Map<String, String> entries) {
        Map<String, String> copy = Map.copyOf(entries);
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return copy.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return copy.containsKey(key); }
        };
    }
}
