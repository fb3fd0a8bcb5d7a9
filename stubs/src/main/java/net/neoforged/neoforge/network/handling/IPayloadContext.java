// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the packet being handled. */
public interface IPayloadContext {
    /** The receiving side's player: the sending ServerPlayer for serverbound, the client's own player for clientbound. */
    Player player();

    PacketFlow flow();

    /** Runs the work on the "main thread" — in the stand-in, right now. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** Plain implementation used by the stand-in PacketDistributor. */
    record Simple(Player player, PacketFlow flow) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (Throwable t) {
                return CompletableFuture.failedFuture(t);
            }
        }
    }
}
