// Stand-in for net.minecraft.util.profiling.InactiveProfiler (not the real game's code): only what the skilltree mod uses.
package net.minecraft.util.profiling;

/** A profiler that measures nothing. */
public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    private InactiveProfiler() {}

    @Override public void startTick() {}

    @Override public void endTick() {}

    @Override public void push(String name) {}

    @Override public void pop() {}
}
