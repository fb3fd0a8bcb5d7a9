// Stand-in for com.mojang.serialization.MapCodec (not the real library's code): only what the skilltree mod uses.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Reads/writes a value as some fields of a JSON object (the stand-in supports JSON only). */
public abstract class MapCodec<A> {
    /** Reads the value from the object's fields. */
    public abstract DataResult<A> decode(JsonObject input);

    /** Writes the value's fields into the object. */
    public abstract DataResult<JsonObject> encode(A value, JsonObject prefix);

    /** The generic entry point (JSON only). */
    public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
        // Only JSON objects under JsonOps decode here; the library reads a map from any
        // DynamicOps.
        if (!(ops instanceof JsonOps) || !(input instanceof JsonObject o)) return DataResult.error(() -> "The stand-in's map codecs only read JSON objects");
        return decode(o);
    }

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder, java.util.function.BiFunction<A, JsonObject, DataResult<JsonObject>> encoder) {
        return new MapCodec<>() {
            @Override public DataResult<A> decode(JsonObject input) { return decoder.apply(input); }
            @Override public DataResult<JsonObject> encode(A value, JsonObject prefix) { return encoder.apply(value, prefix); }
        };
    }

    /** Always decodes to the value; writes nothing. */
    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return of(o -> DataResult.success(value.get()), (a, o) -> DataResult.success(o));
    }

    /** A required field read with the codec. */
    public static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return of(o -> {
            JsonElement e = o.get(name);
            if (e == null) return DataResult.error(() -> "No key " + name + " in " + o);
            return codec.read(e).mapError(m -> name + ": " + m);
        }, (a, o) -> codec.write(a).map(j -> {
            o.add(name, j);
            return o;
        }));
    }

    /** An optional field: empty when absent. */
    public static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return of(o -> {
            JsonElement e = o.get(name);
            if (e == null || e.isJsonNull()) return DataResult.success(Optional.empty());
            return codec.read(e).map(Optional::of).mapError(m -> name + ": " + m);
        }, (a, o) -> a.isEmpty() ? DataResult.success(o) : codec.write(a.get()).map(j -> {
            o.add(name, j);
            return o;
        }));
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return of(o -> self.decode(o).map(to), (s, o) -> self.encode(from.apply(s), o));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    /** This map codec as a codec of whole JSON objects. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(a -> self.encode(a, new JsonObject()).map(o -> (JsonElement) o),
                j -> j != null && j.isJsonObject() ? self.decode(j.getAsJsonObject()) : DataResult.error(() -> "Not a JSON object: " + j));
    }

    public MapCodec<A> fieldOf(String name) { return codec().fieldOf(name); }
}
