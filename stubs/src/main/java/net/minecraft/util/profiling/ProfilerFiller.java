// Stand-in for net.minecraft.util.profiling.ProfilerFiller (not the real game's code): only what the skilltree mod uses.
package net.minecraft.util.profiling;

import java.util.function.Supplier;

/** Section timing hooks; the stand-in's profiler (InactiveProfiler) records nothing. */
public interface ProfilerFiller {
    void startTick();

    void endTick();

    void push(String name);

    default void push(Supplier<String> name) { push(name.get()); }

    void pop();

    default void popPush(String name) {
        pop();
        push(name);
    }

    default void popPush(Supplier<String> name) { popPush(name.get()); }

    default void incrementCounter(String name) {}

    default void incrementCounter(Supplier<String> name) {}
}
