// Stand-in for com.mojang.datafixers.kinds.K1 (not the real library's code): only what the skilltree mod uses.
package com.mojang.datafixers.kinds;

/** Marker for a type constructor with one parameter. */
public interface K1 {}
