// Stand-in for net.minecraft.core.RegistryAccess (not the real game's code): only what the skilltree mod uses.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    Stream<Registry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    default Frozen freeze() { return STANDIN; }

    interface Frozen extends RegistryAccess {}

    /**
     * The stand-in's one registry access (every level/server returns it): the built-in registries, plus the
     * data-driven ones (enchantment, damage_type, worldgen/structure, loot_table, ...) which are created empty on
     * first request and filled by whoever sets up the game (Registry.register on them).
     */
    Frozen STANDIN = new StandIn();

    final class StandIn implements Frozen {
        private final Map<ResourceKey<?>, Registry<?>> dynamic = new ConcurrentHashMap<>();

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> builtIn = BuiltInRegistries.REGISTRY.get(key.location());
            if (builtIn != null) return Optional.of((Registry<E>) builtIn);
            // The game gives empty for a registry it lacks; here any unknown key gets a new empty
            // one, so registryOrThrow never throws.
            return Optional.of((Registry<E>) dynamic.computeIfAbsent(key, k -> {
                MappedRegistry r = new MappedRegistry((ResourceKey) k);
                // the vanilla data pack's enchantments that the mod and the host name (loyalty, channeling, lure), with their max levels
                if (k.equals(net.minecraft.core.registries.Registries.ENCHANTMENT))
                    for (var e : java.util.List.of(Map.entry("loyalty", 3), Map.entry("channeling", 1), Map.entry("lure", 3)))
                        Registry.register(r, net.minecraft.resources.ResourceLocation.withDefaultNamespace(e.getKey()), new net.minecraft.world.item.enchantment.Enchantment(
                                net.minecraft.network.chat.Component.translatable("enchantment.minecraft." + e.getKey()), e.getValue()));
                return r;
            }));
        }

        @Override
        public Stream<Registry<?>> registries() {
            return Stream.concat(BuiltInRegistries.REGISTRY.stream(), dynamic.values().stream());
        }
    }
}
