// Stand-in for net.minecraft.core.Holder (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** The registry key of this entry, empty for a direct (unregistered) holder. */
    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() { return true; }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(k -> k.location().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k.equals(key)).orElse(false);
    }

    /** Asks the registry the tag belongs to (built-in or data-driven). */
    default boolean is(TagKey<T> tag) {
        // Membership is looked up through the tag loader by key location; the game's Reference
        // answers from the tag set bound to it and throws if no tags were bound.
        return unwrapKey().map(k -> net.minecraft.tags.TagLoader.contains(tag, k.location())).orElse(false);
    }

    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> k = unwrapKey();
        return k.isPresent() ? other.is(k.get()) : Objects.equals(value(), other.value());
    }

    default Stream<TagKey<T>> tags() {
        return unwrapKey().map(k -> net.minecraft.tags.TagLoader.tagsOf(k)).orElse(Stream.empty());
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A value that is not in any registry. */
    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public boolean is(TagKey<T> tag) { return false; }
        @Override public Stream<TagKey<T>> tags() { return Stream.empty(); }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    /** A registry entry: key plus (once bound) value. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override public boolean isBound() { return value != null; }


        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override public String getRegisteredName() { return key.location().toString(); }

        @Override public boolean equals(Object o) { return o instanceof Reference<?> r && key.equals(r.key); }

        @Override public int hashCode() { return key.hashCode(); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
