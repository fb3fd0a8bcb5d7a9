// Stand-in for Minecraft synched entity data (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.syncher;

import java.util.List;

public interface SyncedDataHolder {
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) { }

    default void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) { }
}
