// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Loads global loot modifiers the way the game does: data/neoforge/loot_modifiers/global_loot_modifiers.json lists
 * the entries (in order; "replace": true drops entries listed by earlier files), and each entry ns:path is read from
 * data/ns/loot_modifiers/path.json, whose "type" names a codec in NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.
 * apply(...) runs every loaded modifier over a loot roll; the first apply loads from the classpath if the host
 * has not called loadFromClasspath / add / clear yet (so it must come after registration).
 */
public class LootModifierManager {
    private static final LootModifierManager INSTANCE = new LootModifierManager();
    private final Map<ResourceLocation, IGlobalLootModifier> modifiers = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();
    private boolean loaded;

    public static LootModifierManager get() { return INSTANCE; }

    public Map<ResourceLocation, IGlobalLootModifier> getModifiers() { return Collections.unmodifiableMap(modifiers); }


    /** Reads every loot modifier from the classpath (see class comment); returns how many loaded. */
    public int loadFromClasspath() {
        return loadFromClasspath(Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : LootModifierManager.class.getClassLoader());
    }

    public int loadFromClasspath(ClassLoader loader) {
        loaded = true;
        modifiers.clear();
        errors.clear();
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            // These files are merged in class loader order here; NeoForge merges them in data pack
            // order.
            Enumeration<URL> lists = loader.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json");
            while (lists.hasMoreElements()) {
                URL url = lists.nextElement();
                JsonObject obj = read(url).getAsJsonObject();
                if (obj.has("replace") && obj.get("replace").getAsBoolean()) entries.clear();
                JsonArray arr = obj.getAsJsonArray("entries");
                if (arr == null) continue;
                for (JsonElement el : arr) {
                    ResourceLocation id = ResourceLocation.parse(el.getAsString());
                    entries.remove(id);
                    entries.add(id);
                }
            }
        } catch (Exception e) {
            errors.add("global_loot_modifiers.json: " + e);
        }
        for (ResourceLocation id : entries) {
            String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
            URL url = loader.getResource(path);
            if (url == null) { errors.add(id + ": missing " + path); continue; }
            try {
                IGlobalLootModifier m = decode(read(url));
                if (m != null) modifiers.put(id, m);
                else errors.add(id + ": could not decode");
            } catch (Exception e) {
                errors.add(id + ": " + e);
            }
        }
        return modifiers.size();
    }

    /** Decodes one loot modifier JSON object (with "type"); null if the type is unknown or the JSON does not fit. */
    @SuppressWarnings("unchecked")
    public IGlobalLootModifier decode(JsonElement json) {
        NeoForgeRegistries.init();
        JsonObject obj = json.getAsJsonObject();
        if (!obj.has("type")) return null;
        ResourceLocation type = ResourceLocation.parse(obj.get("type").getAsString());
        MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(type);
        if (codec == null) return null;
        return ((MapCodec<IGlobalLootModifier>) codec).codec().parse(JsonOps.INSTANCE, obj).result().orElse(null);
    }

    /** Stand-in: add a modifier by hand. */
    public void add(ResourceLocation id, IGlobalLootModifier modifier) { loaded = true; modifiers.put(id, modifier); }

    public void clear() { loaded = true; modifiers.clear(); }

    /** Runs every modifier, in load order, over the rolled loot (loading from the classpath first if nothing was loaded yet). */
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // NeoForge fills this from a data pack reload listener; here the first apply reads the
        // classpath, unless loadFromClasspath, add or clear ran.
        if (!loaded) loadFromClasspath();
        for (IGlobalLootModifier m : modifiers.values()) loot = m.apply(loot, context);
        return loot;
    }

    public List<ItemStack> apply(List<ItemStack> loot, LootContext context) {
        return apply(new ObjectArrayList<>(loot), context);
    }

    private static JsonElement read(URL url) throws Exception {
        try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }
}
