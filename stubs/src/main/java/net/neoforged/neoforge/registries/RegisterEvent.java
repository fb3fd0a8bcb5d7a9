// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on the mod bus once per registry; listeners (e.g. DeferredRegister) put their entries into it.
 * The host can use fireAll(modBus) to post one per registry: blocks first, then items, then the rest.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return registryKey.equals(key) ? (Registry<T>) registry : null;
    }

    public Registry<?> getRegistry() { return registry; }

    /** Registers one value if this event is for the given registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) Registry.register((Registry<T>) registry, name, valueSupplier.get());
    }

    /** Stand-in helper: post a RegisterEvent for every registry in BuiltInRegistries.REGISTRY (blocks, then items, then the rest). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void fireAll(IEventBus modBus) {
        NeoForgeRegistries.init();
        List<ResourceLocation> order = new ArrayList<>();
        order.add(Registries.BLOCK.location());
        order.add(Registries.ITEM.location());
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) if (!order.contains(id)) order.add(id);
        for (ResourceLocation id : order) {
            Registry<?> reg = BuiltInRegistries.REGISTRY.get(id);
            if (reg == null) continue;
            modBus.post(new RegisterEvent((ResourceKey) ResourceKey.createRegistryKey(id), reg));
        }
    }
}
