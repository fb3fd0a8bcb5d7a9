// Stand-in for Minecraft's PreparableReloadListener (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;

/** Something that reloads from a ResourceManager: prepare in the background, then apply after the barrier. */
public interface PreparableReloadListener {
    CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
                                   ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor);

    default String getName() { return getClass().getSimpleName(); }

    /** Stand-in helper: runs the whole reload synchronously on the calling thread. */
    default void reloadNow(ResourceManager manager) {
        reload(CompletableFuture::completedFuture, manager, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE,
                Runnable::run, Runnable::run).join();
    }

    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
