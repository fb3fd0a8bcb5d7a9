// Stand-in for com.mojang.serialization.Encoder (not the real library's code): only what the skilltree mod uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Stand-in: writes a value as JSON. */
@FunctionalInterface
public interface Encoder<A> {
    DataResult<JsonElement> write(A value);
}
