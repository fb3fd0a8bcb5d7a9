// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The shared table of registered payload types: id → codec, handler and the directions it may travel. */
public class NetworkRegistry {
    public record Entry(CustomPacketPayload.Type<?> type, String version,
                        StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> codec,
                        IPayloadHandler<? extends CustomPacketPayload> handler,
                        boolean toClient, boolean toServer) {}

    private static final Map<ResourceLocation, Entry> ENTRIES = new LinkedHashMap<>();

    private NetworkRegistry() {}

    public static void register(Entry entry) {
        if (ENTRIES.containsKey(entry.type().id()))
            throw new IllegalArgumentException("Payload type registered twice: " + entry.type().id());
        ENTRIES.put(entry.type().id(), entry);
    }

    public static Entry get(ResourceLocation id) { return ENTRIES.get(id); }

    public static Map<ResourceLocation, Entry> entries() { return Collections.unmodifiableMap(ENTRIES); }

    /** Stand-in: forget every registration (for a fresh start). */
    public static void clear() { ENTRIES.clear(); }
}
