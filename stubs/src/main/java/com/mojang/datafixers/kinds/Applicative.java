// Stand-in for com.mojang.datafixers.kinds.Applicative (not the real library's code): only what the skilltree mod uses.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

/** Stand-in: combines several boxed values with a function of all of them (what Products.Pn.apply needs). */
public interface Applicative<F extends K1, Mu extends K1> {
    <R> App<F, R> point(R value);

    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
