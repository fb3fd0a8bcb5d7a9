// Stand-in for Minecraft's TickTask (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server;

/** A task queued on the server for a given tick. */
public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }


    @Override public void run() { runnable.run(); }
}
