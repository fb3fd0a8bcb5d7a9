// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

/** NeoForge's own registries; each is also registered in BuiltInRegistries.REGISTRY under its key. */
public class NeoForgeRegistries {
    public static final Registry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            make(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    private NeoForgeRegistries() {}

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> reg = new MappedRegistry<>(key);
        if (!BuiltInRegistries.REGISTRY.containsKey(key.location()))
            Registry.register(BuiltInRegistries.REGISTRY, key.location(), reg);
        return reg;
    }

    /** Stand-in: forces the registries above to exist (and be in BuiltInRegistries.REGISTRY). */
    public static void init() {}

    public static final class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "global_loot_modifier_serializers"));

        private Keys() {}
    }
}
