// Stand-in for Minecraft's PatchedDataComponentMap (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core.component;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A prototype map (the item's defaults) plus a patch: a patch entry holding a value overrides the
 * prototype, an empty Optional removes the prototype's value.
 */
public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new IdentityHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> p = patch.get(type);
        if (p != null) return (T) p.orElse(null);
        return prototype.get(type);
    }

    /** Sets the value (null removes it); returns the previous value. */
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        @SuppressWarnings("unchecked") T old = (T) get((DataComponentType<? extends T>) (DataComponentType<?>) type);
        Object proto = prototype.get(type);
        if (Objects.equals(value, proto)) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        // Gives the value in effect before the call; where a removal patch is replaced, the game's
        // map returns the prototype's value instead of null.
        return old;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.has(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
        return old;
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> out = new LinkedHashSet<>(prototype.keySet());
        for (var e : patch.entrySet()) {
            if (e.getValue().isPresent()) out.add(e.getKey());
            else out.remove(e.getKey());
        }
        return out;
    }



    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new IdentityHashMap<>(patch));
    }

    /**
     * Compares resulting contents, so maps built on different prototypes can be equal here; the
     * game's map compares prototype and patch instead.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PatchedDataComponentMap m)) return false;
        if (!keySet().equals(m.keySet())) return false;
        for (DataComponentType<?> t : keySet()) if (!Objects.equals(get(t), m.get(t))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (DataComponentType<?> t : keySet()) h += System.identityHashCode(t) ^ Objects.hashCode(get(t));
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (DataComponentType<?> t : keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(t).append("=>").append(get(t));
        }
        return sb.append('}').toString();
    }
}
