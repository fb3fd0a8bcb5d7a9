// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends payloads between the (single, in-process) server and client. Each payload is encoded with the codec
 * registered for its type into a FriendlyByteBuf, decoded back into a fresh object, and handed to the registered
 * handler with an IPayloadContext for the receiving side.
 * <p>
 * Clientbound: delivered (on a CLIENT dist) to the local client when the target ServerPlayer is the client's player (by default: same
 * UUID as Minecraft.getInstance().player; change with setClientTarget). Serverbound: the sender is the ServerPlayer
 * the client plays as (by default: the server player with the local player's UUID; change with setServerSender).
 * Players come from ServerLifecycleHooks.getCurrentServer(). Every send is also recorded in sent().
 */
public final class PacketDistributor {
    /** Distance (blocks) within which a player counts as tracking an entity or chunk. */
    public static double trackingRange = 160.0;

    public record Sent(ServerPlayer target, CustomPacketPayload payload, PacketFlow flow) {}

    private static final int LOG_LIMIT = 4096;
    private static final Deque<Sent> SENT = new ArrayDeque<>();
    private static Predicate<ServerPlayer> clientTarget = PacketDistributor::isLocalClientPlayer;
    private static Supplier<ServerPlayer> serverSender = PacketDistributor::findLocalServerPlayer;

    private PacketDistributor() {}

    // ---- sending ----

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = serverSender.get();
        for (CustomPacketPayload p : all(payload, payloads)) {
            record(new Sent(null, p, PacketFlow.SERVERBOUND));
            // The handler runs before this call returns, on the caller's thread; in NeoForge the
            // packet goes over the connection and is handled later.
            deliver(p, PacketFlow.SERVERBOUND, sender);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) toClient(player, p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer sp : players()) sendToPlayer(sp, payload, payloads);
    }


    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                                         CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer sp : players()) {
            if (sp == excluded || sp.level() != level) continue;
            if (sp.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(sp, payload, payloads);
        }
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer sp : players()) {
            if (sp == entity || sp.level() != entity.level()) continue;
            // Here being in the same level and within trackingRange is enough; NeoForge sends to
            // the players the entity's tracker lists.
            if (sp.distanceToSqr(entity.getX(), entity.getY(), entity.getZ()) <= trackingRange * trackingRange)
                sendToPlayer(sp, payload, payloads);
        }
    }


    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Tracking here is flat distance to the chunk centre, e.g. chunk (2, -1) centres at (40,
        // -8); NeoForge asks the chunk map which players watch the chunk.
        double cx = chunkPos.x * 16 + 8, cz = chunkPos.z * 16 + 8;
        for (ServerPlayer sp : players()) {
            if (sp.level() != level) continue;
            double dx = sp.getX() - cx, dz = sp.getZ() - cz;
            if (dx * dx + dz * dz <= trackingRange * trackingRange) sendToPlayer(sp, payload, payloads);
        }
    }

    // ---- stand-in controls ----

    /** Every payload sent so far (oldest first, the last few thousand). */
    public static synchronized List<Sent> sent() { return new ArrayList<>(SENT); }

    public static synchronized void clearSent() { SENT.clear(); }

    /** Which ServerPlayers are the local client (their clientbound payloads run the client handler). */
    public static void setClientTarget(Predicate<ServerPlayer> target) { clientTarget = Objects.requireNonNull(target); }

    /** Which ServerPlayer sends what the client sends to the server. */
    public static void setServerSender(Supplier<ServerPlayer> sender) { serverSender = Objects.requireNonNull(sender); }

    // ---- internals ----

    private static void toClient(ServerPlayer target, CustomPacketPayload payload) {
        record(new Sent(target, payload, PacketFlow.CLIENTBOUND));
        // Only the local client's player gets a handler run here; NeoForge would send to each
        // target's own connection.
        if (FMLEnvironment.dist.isClient() && target != null && clientTarget.test(target)) {
            Player clientPlayer = Minecraft.getInstance().player;
            deliver(payload, PacketFlow.CLIENTBOUND, clientPlayer);
        } else {
            encodeDecode(entryFor(payload), payload); // still runs the codec, as the real send would
        }
    }

    private static synchronized void record(Sent s) {
        SENT.addLast(s);
        while (SENT.size() > LOG_LIMIT) SENT.removeFirst();
    }

    private static NetworkRegistry.Entry entryFor(CustomPacketPayload payload) {
        NetworkRegistry.Entry e = NetworkRegistry.get(payload.type().id());
        if (e == null) throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        return e;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload encodeDecode(NetworkRegistry.Entry entry, CustomPacketPayload payload) {
        StreamCodec codec = entry.codec();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        return (CustomPacketPayload) codec.decode(buf);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, PacketFlow flow, Player receiverSidePlayer) {
        NetworkRegistry.Entry entry = entryFor(payload);
        if (flow == PacketFlow.CLIENTBOUND ? !entry.toClient() : !entry.toServer())
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        CustomPacketPayload copy = encodeDecode(entry, payload);
        IPayloadHandler handler = entry.handler();
        handler.handle(copy, new IPayloadContext.Simple(receiverSidePlayer, flow));
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return List.of();
        return new ArrayList<>(server.getPlayerList().getPlayers());
    }

    private static boolean isLocalClientPlayer(ServerPlayer sp) {
        Player local = Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(sp.getUUID());
    }

    private static ServerPlayer findLocalServerPlayer() {
        Player local = Minecraft.getInstance().player;
        if (local == null) return null;
        for (ServerPlayer sp : players()) if (sp.getUUID().equals(local.getUUID())) return sp;
        return null;
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload first, CustomPacketPayload[] rest) {
        List<CustomPacketPayload> out = new ArrayList<>();
        out.add(first);
        if (rest != null) out.addAll(List.of(rest));
        return out;
    }
}
