// Stand-in for com.mojang.serialization.Codec (not the real library's code): only what the skilltree mod uses.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.mojang.datafixers.util.Pair;

/** Reads/writes values as JSON (the stand-in supports JsonOps only). */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    // ---------- the generic entry points (JSON only) ----------

    @SuppressWarnings("unchecked")
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        // Any ops other than JsonOps gives an error in this stub, whereas the real Codec decodes
        // through whatever DynamicOps it is given.
        if (!(ops instanceof JsonOps)) return DataResult.error(() -> "The stand-in's codecs only read JSON");
        return read((JsonElement) input).map(a -> Pair.of(a, ops.empty()));
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }


    // ---------- combinators ----------

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override public DataResult<A> read(JsonElement json) { return decoder.read(json); }
            @Override public DataResult<JsonElement> write(A value) { return encoder.write(value); }
        };
    }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), j -> self.read(j).map(to));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), j -> self.read(j).flatMap(a -> to.apply(a).map(s -> (S) s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return of(s -> from.apply(s).flatMap(a -> self.write(a)), j -> self.read(j).flatMap(a -> to.apply(a).map(s -> (S) s)));
    }

    /** A value whose JSON object names its kind under "type"; the kind's map codec reads the object's other fields. */
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return of(e -> {
            A kind = type.apply(e);
            DataResult<JsonElement> k = self.write(kind);
            if (k.isError()) return k;
            MapCodec<E> mc = (MapCodec<E>) codec.apply(kind);
            JsonObject o = new JsonObject();
            o.add(typeKey, k.getOrThrow());
            return mc.encode(e, o).map(x -> (JsonElement) x);
        }, json -> {
            if (json == null || !json.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + json);
            JsonElement k = json.getAsJsonObject().get(typeKey);
            if (k == null) return DataResult.error(() -> "Missing \"" + typeKey + "\" in " + json);
            return self.read(k).flatMap(kind -> ((MapCodec<E>) codec.apply(kind)).decode(json.getAsJsonObject()));
        });
    }

    default Codec<List<A>> listOf() { return list(this); }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return of(list -> {
            JsonArray arr = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = element.write(a);
                if (r.isError()) return r;
                arr.add(r.getOrThrow());
            }
            return DataResult.success(arr);
        }, json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<A> r = element.read(e);
                // This stub stops at the first element that fails and keeps only that message; the
                // real list codec reads the remaining elements too and returns the failure with
                // the good ones as a partial result.
                if (r.isError()) return DataResult.error(r.error().get().messageSupplier());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        });
    }


    static <A> Codec<A> unit(A value) { return unit(() -> value); }

    static <A> Codec<A> unit(Supplier<A> value) {
        return of(a -> DataResult.success(new JsonObject()), j -> DataResult.success(value.get()));
    }



    private static <N> Codec<N> number(String what, Function<JsonPrimitive, N> get) {
        return of(n -> DataResult.success(new JsonPrimitive((Number) n)), j -> {
            if (j != null && j.isJsonPrimitive() && j.getAsJsonPrimitive().isNumber()) return DataResult.success(get.apply(j.getAsJsonPrimitive()));
            return DataResult.error(() -> "Not a number: " + j);
        });
    }

    Codec<String> STRING = of(s -> DataResult.success(new JsonPrimitive(s)),
            j -> j != null && j.isJsonPrimitive() && j.getAsJsonPrimitive().isString() ? DataResult.success(j.getAsString()) : DataResult.error(() -> "Not a string: " + j));
    /**
     * Only JSON booleans are read here; the real codec, reading through JsonOps, also accepts a
     * number, with non-zero meaning true.
     */
    Codec<Boolean> BOOL = of(b -> DataResult.success(new JsonPrimitive(b)),
            j -> j != null && j.isJsonPrimitive() && j.getAsJsonPrimitive().isBoolean() ? DataResult.success(j.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + j));
    Codec<Integer> INT = number("int", JsonPrimitive::getAsInt);
    Codec<Long> LONG = number("long", JsonPrimitive::getAsLong);
    Codec<Float> FLOAT = number("float", JsonPrimitive::getAsFloat);
    Codec<Double> DOUBLE = number("double", JsonPrimitive::getAsDouble);
    Codec<Byte> BYTE = number("byte", JsonPrimitive::getAsByte);
    Codec<Short> SHORT = number("short", JsonPrimitive::getAsShort);
    /** Passes the JSON through unchanged. */
    Codec<JsonElement> PASSTHROUGH_JSON = of(j -> DataResult.success(j == null ? JsonNull.INSTANCE : j), DataResult::success);
}
