// Stand-in for com.mojang.datafixers.kinds.App (not the real library's code): only what the skilltree mod uses.
package com.mojang.datafixers.kinds;

/** "F applied to A" (higher-kinded type encoding). */
public interface App<F extends K1, A> {}
