// Stand-in for Minecraft synched entity data (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Copies mutable values so the stored value is not shared; immutable values return themselves. */
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
