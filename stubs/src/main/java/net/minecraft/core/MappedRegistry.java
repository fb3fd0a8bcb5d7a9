// Stand-in for net.minecraft.core.MappedRegistry (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

/**
 * Insertion-ordered id <-> value registry. Tags are kept as sets of entry ids, so membership works even
 * for entries registered after the tags were bound (and for data-driven entries that are never registered).
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized Holder.Reference<T> registerEntry(ResourceKey<T> entryKey, T value) {
        // The game's registry rejects new entries once it is frozen; this stub accepts
        // registrations at any time.
        if (value == null) throw new IllegalArgumentException("Null value for " + entryKey);
        if (byLocation.containsKey(entryKey.location()))
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), ref);
        byValue.put(value, ref);
        byId.add(ref);
        return ref;
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) { return registerEntry(entryKey, value); }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> r = id == null ? null : byLocation.get(id);
        return r == null ? null : r.value();
    }

    @Override public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? null : r.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? -1 : byId.indexOf(r);
    }

    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }

    @Override public int size() { return byId.size(); }

    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }

    @Override public boolean containsKey(ResourceKey<T> k) { return byLocation.containsKey(k.location()); }

    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet())); }

    @Override
    public Set<ResourceKey<T>> registryKeySet() {
        return byId.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> s = new LinkedHashSet<>();
        for (Holder.Reference<T> r : byId) s.add(new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value()));
        return s;
    }

    @Override public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId).stream(); }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }

    @Override public Optional<Holder.Reference<T>> getHolder(int id) { return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty(); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    // ---------- tags ----------


    /** Stand-in: binds tags by entry ids (the loader's form); replaces every tag of this registry. */
    public synchronized void bindTagIds(Map<TagKey<T>, ? extends Collection<ResourceLocation>> newTags) {
        tags.clear();
        newTags.forEach((tag, ids) -> tags.put(tag, new LinkedHashSet<>(ids)));
    }

    // Tag queries load the classpath tags first if nobody has (outside this registry's lock: the loader locks registries).

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        TagLoader.ensureLoaded();
        synchronized (this) {
            return getTagLocked(tag);
        }
    }

    private Optional<HolderSet.Named<T>> getTagLocked(TagKey<T> tag) {
        Set<ResourceLocation> ids = tags.get(tag);
        if (ids == null) return Optional.empty();
        List<Holder<T>> hs = new ArrayList<>();
        for (ResourceLocation id : ids) {
            Holder.Reference<T> r = byLocation.get(id);
            if (r != null) hs.add(r);
        }
        return Optional.of(new HolderSet.Named<>(tag, List.copyOf(hs)));
    }

    @Override
    public Stream<TagKey<T>> getTagNames() {
        TagLoader.ensureLoaded();
        synchronized (this) {
            return new ArrayList<>(tags.keySet()).stream();
        }
    }

    @Override
    public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return getTagNames().map(t -> Pair.of(t, getTag(t).orElseThrow()));
    }

    @Override
    public boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        TagLoader.ensureLoaded();
        synchronized (this) {
            Set<ResourceLocation> ids = tags.get(tag);
            return ids != null && ids.contains(id);
        }
    }

    @Override
    public Stream<TagKey<T>> tagsOf(ResourceLocation id) {
        TagLoader.ensureLoaded();
        synchronized (this) {
            List<TagKey<T>> out = new ArrayList<>();
            tags.forEach((t, ids) -> { if (ids.contains(id)) out.add(t); });
            return out.stream();
        }
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        MappedRegistry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return self.key; }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return self.getHolder(k); }
            @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return self.getTag(tag); }
            @Override public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
            @Override public Stream<HolderSet.Named<T>> listTags() { return self.getTags().map(Pair::getSecond); }
        };
    }

    @Override
    public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::value).toList().iterator();
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
