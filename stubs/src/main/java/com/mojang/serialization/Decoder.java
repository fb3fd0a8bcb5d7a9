// Stand-in for com.mojang.serialization.Decoder (not the real library's code): only what the skilltree mod uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Stand-in: reads a value from JSON. */
@FunctionalInterface
public interface Decoder<A> {
    DataResult<A> read(JsonElement json);
}
