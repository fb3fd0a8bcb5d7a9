// Stand-in for NeoForge/FML (not the real game's code): only what the skilltree mod uses.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Client setup, posted on the mod bus. enqueueWork runs the work right away (single-threaded stand-in). */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> ranWork = new ArrayList<>();

    public FMLClientSetupEvent() {}

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        ranWork.add(work);
        try {
            work.run();
            return CompletableFuture.completedFuture(null);
        } catch (Throwable t) {
            return CompletableFuture.failedFuture(t);
        }
    }

}
