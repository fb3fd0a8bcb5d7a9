// Stand-in for Minecraft's LootParams (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** The level, parameters and luck for one loot roll. */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    public ServerLevel getLevel() { return level; }

    public float getLuck() { return luck; }

    public boolean hasParam(LootContextParam<?> p) { return params.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> p) {
        Object v = params.get(p);
        if (v == null) throw new NoSuchElementException(p.toString());
        return (T) v;
    }


    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }

        public <T> Builder withParameter(LootContextParam<T> p, T value) {
            params.put(p, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> p, T value) {
            if (value == null) params.remove(p);
            else params.put(p, value);
            return this;
        }

        public <T> T getParameter(LootContextParam<T> p) {
            @SuppressWarnings("unchecked") T v = (T) params.get(p);
            if (v == null) throw new NoSuchElementException(p.toString());
            return v;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /** Checks the parameters against the set: required ones must be there, none outside it. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> p : params.keySet())
                if (!set.isAllowed(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            for (LootContextParam<?> p : set.getRequired())
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            return new LootParams(level, params, luck);
        }
    }
}
