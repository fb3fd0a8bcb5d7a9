// Stand-in for com.mojang.serialization.DynamicOps (not the real library's code): only what the skilltree mod uses.
package com.mojang.serialization;

/** A serialized form. The stand-in's codecs only read and write JSON (JsonOps). */
public interface DynamicOps<T> {
    T empty();
}
