/*
 * Registers every message class of the skilltree mod with NeoForge and carries each one inside a
 * single payload wrapper, so that one encoder, decoder and handler per class serves both
 * directions. `register` fills the shared class-to-Type map through `reg`, and `wrap` and the send
 * helpers read that map, so no message can be sent before registration has run. Each handler
 * receives a small `Ctx` view of the payload context and queues its work on the main thread.
 * Clientbound messages update client-side state, books or renderers through `client`, which gates
 * them to the physical client. Serverbound messages use the sending `ServerPlayer` to drive
 * `SkillData` or `BookLoader`.
 */
package com.quavivik.skilltree;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.skilltree.client.ArrowRender;
import com.quavivik.skilltree.client.ClientHooks;
import com.quavivik.skilltree.client.EditorServer;
import com.quavivik.skilltree.client.OreGlowRenderer;
import com.quavivik.skilltree.client.TridentRender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge networking. Each message gets a unique {@link CustomPacketPayload.Type}
 * and a single bidirectional play handler; the handler runs on whatever side receives it.
 */
public class Network {
    /**
     * Passed to `e.registrar`, so both peers must register under the same string; any change to a
     * message's wire layout should come with a new value.
     */
    private static final String PROTOCOL = "15";
    /**
     * Filled only by `reg` during `register` and read by `wrap`. Keys are exact classes, so an
     * instance of a subclass of a message would not be found.
     */
    private static final Map<Class<?>, CustomPacketPayload.Type<Wrap>> TYPES = new HashMap<>();

    /**
     * Builds a `Type` under the `skilltree` namespace and records it for the class. It then builds
     * a codec that casts `Wrap.msg` back to `cls` for encoding and rewraps each decoded object
     * with the same type. The handler unwraps the message and hands it a fresh `Ctx`.
     */
    private static <T> void reg(PayloadRegistrar r, String name, Class<T> cls,
                                 BiConsumer<T, FriendlyByteBuf> enc,
                                 Function<FriendlyByteBuf, T> dec,
                                 BiConsumer<T, Ctx> handle) {
        CustomPacketPayload.Type<Wrap> type = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("skilltree", name));
        TYPES.put(cls, type);
        // `cls.cast` throws ClassCastException if a Wrap of this type carries another class;
        // `wrap` avoids that by choosing the type from the message's own class.
        StreamCodec<FriendlyByteBuf, Wrap> codec = StreamCodec.of(
                (buf, w) -> enc.accept(cls.cast(w.msg), buf),
                buf -> new Wrap(type, dec.apply(buf)));
        // Bidirectional registration means the same handler runs on whichever side receives the
        // packet, so each `handle` must check direction itself through `isClient`, `getSender` or
        // `client`.
        r.playBidirectional(type, codec, (w, ctx) -> handle.accept(cls.cast(w.msg), new Ctx(ctx)));
    }

    /**
     * Must run before any helper below sends a message, since `wrap` throws for any class not yet
     * in TYPES.
     */
    public static void register(RegisterPayloadHandlersEvent e) {
        PayloadRegistrar r = e.registrar(PROTOCOL);
        // Every message type is wired up once here; `reg` captures + type-erases each.
        reg(r, "sync",           Sync.class,          Sync::encode,          Sync::decode,          Sync::handle);
        reg(r, "action",         Action.class,        Action::encode,        Action::decode,        Action::handle);
        reg(r, "open",           Open.class,          Open::encode,          Open::decode,          Open::handle);
        reg(r, "holo",           Holo.class,          Holo::encode,          Holo::decode,          Holo::handle);
        reg(r, "lectern_book",   LecternBook.class,   LecternBook::encode,   LecternBook::decode,   LecternBook::handle);
        reg(r, "book_sync",      BookSync.class,      BookSync::encode,      BookSync::decode,      BookSync::handle);
        reg(r, "client_command", ClientCommand.class, ClientCommand::encode, ClientCommand::decode, ClientCommand::handle);
        reg(r, "edit_book",      EditBook.class,      EditBook::encode,      EditBook::decode,      EditBook::handle);
        reg(r, "trident_look",   TridentLook.class,   TridentLook::encode,   TridentLook::decode,   TridentLook::handle);
        reg(r, "arrow_look",     ArrowLook.class,     ArrowLook::encode,     ArrowLook::decode,     ArrowLook::handle);
        reg(r, "ore_glow",       OreGlow.class,       OreGlow::encode,       OreGlow::decode,       OreGlow::handle);
    }

    /** Wraps an outbound message with the registered Type for its class. */
    static Wrap wrap(Object msg) {
        // For example, `new Action(STUDY, id)` resolves to the type registered as "action".
        CustomPacketPayload.Type<Wrap> t = TYPES.get(msg.getClass());
        if (t == null) throw new IllegalStateException("unregistered message " + msg.getClass());
        return new Wrap(t, msg);
    }

    /** Wrapper for the payload carrying an arbitrary message object. */
    static final class Wrap implements CustomPacketPayload {
        final CustomPacketPayload.Type<Wrap> type;
        final Object msg;
        Wrap(CustomPacketPayload.Type<Wrap> type, Object msg) { this.type = type; this.msg = msg; }
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return type; }
    }

    /**
     * Wraps an {@link IPayloadContext} and exposes the small set of calls our handlers use:
     * {@code get()} (self-reference), {@code enqueueWork(Runnable)}, {@code getSender()},
     * {@code isClient()} and {@code setPacketHandled(boolean)}.
     */
    public static final class Ctx {
        private final IPayloadContext c;
        Ctx(IPayloadContext c) { this.c = c; }
        /**
         * Returns itself so handler bodies can be written as `ctx.get().enqueueWork(...)`.
         */
        public Ctx get() { return this; }
        public void enqueueWork(Runnable r) { c.enqueueWork(r); }
        /** The sending server player, or null when the packet was not sent by one. */
        public net.minecraft.server.level.ServerPlayer getSender() {
            // On a clientbound packet the context player is not a ServerPlayer, so this yields
            // null; serverbound handlers use that null to ignore packets with no server-side
            // sender.
            return c.player() instanceof net.minecraft.server.level.ServerPlayer sp ? sp : null;
        }
        /** True when the packet is clientbound. */
        public boolean isClient() { return c.flow().isClientbound(); }
        /** No-op; kept so handlers can call it unchanged. */
        public void setPacketHandled(boolean b) { /* no-op in NeoForge */ }
    }

    /** Runs a handler body on the client only, and only for a packet that arrived clientbound. */
    static void client(Ctx ctx, Runnable r) {
        // Both checks are needed: `isClient` skips serverbound deliveries, and the dist check
        // keeps client-only classes such as `ClientHooks` from being touched on a dedicated
        // server.
        if (ctx.isClient() && FMLEnvironment.dist.isClient()) r.run();
    }

    // ---- helpers ----

    public static void sendTo(ServerPlayer p, Object msg) { PacketDistributor.sendToPlayer(p, wrap(msg)); }
    /**
     * Called from the client; `wrap` still requires the class to be registered.
     */
    public static void toServer(Object msg) { PacketDistributor.sendToServer(wrap(msg)); }
    public static void toServer(Action.Kind kind, String arg) { toServer(new Action(kind, arg)); }
    public static void toAll(Object msg) { PacketDistributor.sendToAllPlayers(wrap(msg)); }
    public static void toTrackingEntity(Entity e, Object msg) { PacketDistributor.sendToPlayersTrackingEntity(e, wrap(msg)); }
    public static void toNear(ServerLevel level, double x, double y, double z, double r, Object msg) {
        // A null excluded player means no one near the point is left out; `r` is the radius around
        // (x, y, z).
        PacketDistributor.sendToPlayersNear(level, null, x, y, z, r, wrap(msg));
    }
    public static void lecternBook(ServerLevel level, BlockPos pos, String book) {
        // `writeUtf` cannot encode null, so a missing book is sent as "" and `LecternBook.handle`
        // turns it back into null.
        PacketDistributor.sendToPlayersTrackingChunk(level, new ChunkPos(pos), wrap(new LecternBook(pos, book == null ? "" : book)));
    }

    // ---------- messages ----------

    public static class Sync {
        final CompoundTag ranks;
        final String studyId;
        final int left, total;
        final List<String> queue;
        final CompoundTag active;
        public Sync(CompoundTag r, String sid, int l, int t, List<String> q, CompoundTag a) {
            ranks = r; studyId = sid; left = l; total = t; queue = q; active = a;
        }
        /**
         * Field order here must match `decode` exactly, since the buffer carries no field names.
         */
        static void encode(Sync m, FriendlyByteBuf buf) {
            buf.writeNbt(m.ranks); buf.writeUtf(m.studyId);
            buf.writeInt(m.left); buf.writeInt(m.total);
            buf.writeCollection(m.queue, (b, s) -> b.writeUtf(s));
            buf.writeNbt(m.active);
        }
        static Sync decode(FriendlyByteBuf buf) {
            CompoundTag t = buf.readNbt();
            // Java evaluates arguments left to right, so the reads below happen in wire order; a
            // null NBT read becomes an empty tag so the handler can iterate it without checks.
            return new Sync(t == null ? new CompoundTag() : t, buf.readUtf(),
                    buf.readInt(), buf.readInt(), buf.readList(b -> b.readUtf()), orEmpty(buf.readNbt()));
        }
        private static CompoundTag orEmpty(CompoundTag t) { return t == null ? new CompoundTag() : t; }
        /**
         * Replaces the client's ranks, study, queue and active maps wholesale rather than merging
         * them.
         */
        static void handle(Sync m, Ctx ctx) {
            ctx.get().enqueueWork(() -> {
                // Only a clientbound packet sets the client's view.
                if (!ctx.get().isClient()) return;
                SkillData.clientRanks.clear();
                for (String k : m.ranks.getAllKeys()) SkillData.clientRanks.put(k, m.ranks.getInt(k));
                SkillData.clientStudyId = m.studyId;
                SkillData.clientStudyTotal = m.total;
                // Treats `left` as ticks of 50 ms each: left = 200 gives an end time 10,000 ms
                // after receipt. The `50L` keeps the product in long arithmetic.
                SkillData.clientStudyEnd = System.currentTimeMillis() + m.left * 50L;
                // Clearing first drops queue entries the server no longer lists.
                SkillData.clientQueue.clear(); SkillData.clientQueue.addAll(m.queue);
                SkillData.clientActive.clear();
                for (String k : m.active.getAllKeys()) SkillData.clientActive.put(k, m.active.getString(k));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Client-to-server requests about the player's study session and queue.
     */
    public static class Action {
        /**
         * `writeEnum` sends the constant's ordinal, so reordering or inserting constants changes
         * what older peers decode.
         */
        public enum Kind { STUDY, CANCEL, RESET, CLOSE, QUEUE_ADD, QUEUE_REMOVE }
        final Kind kind; final String arg;
        public Action(Kind k, String a) { kind = k; arg = a; }
        static void encode(Action m, FriendlyByteBuf buf) { buf.writeEnum(m.kind); buf.writeUtf(m.arg); }
        static Action decode(FriendlyByteBuf buf) { return new Action(buf.readEnum(Kind.class), buf.readUtf()); }
        static void handle(Action m, Ctx ctx) {
            ctx.get().enqueueWork(() -> {
                // Ignores the packet when there is no server-side sender.
                ServerPlayer p = ctx.get().getSender(); if (p == null) return;
                // `arg` is used only by STUDY, QUEUE_ADD and QUEUE_REMOVE, but it is always
                // written, so it must be non-null even for CANCEL, RESET and CLOSE.
                switch (m.kind) {
                    case STUDY -> SkillData.startStudy(p, m.arg);
                    case CANCEL -> SkillData.cancelStudy(p);
                    case RESET -> SkillData.resetFromLectern(p);
                    case CLOSE -> SkillData.endSession(p);
                    case QUEUE_ADD -> SkillData.queueAdd(p, m.arg);
                    case QUEUE_REMOVE -> SkillData.queueRemove(p, m.arg);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class Open {
        final BlockPos pos; final String book;
        public Open(BlockPos p, String b) { pos = p; book = b; }
        static void encode(Open m, FriendlyByteBuf buf) { buf.writeBlockPos(m.pos); buf.writeUtf(m.book); }
        static Open decode(FriendlyByteBuf buf) { return new Open(buf.readBlockPos(), buf.readUtf()); }
        static void handle(Open m, Ctx ctx) {
            // Opens the book screen for `book` at `pos` on the client only.
            ctx.get().enqueueWork(() -> client(ctx, () -> ClientHooks.open(m.book, m.pos)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class Holo {
        final BlockPos pos; final boolean active; final String book, owner;
        final CompoundTag ranks; final String studyId; final int left, total;
        public Holo(BlockPos p, boolean a, String b, String o, CompoundTag r, String sid, int l, int t) {
            pos = p; active = a; book = b; owner = o; ranks = r; studyId = sid; left = l; total = t;
        }
        static void encode(Holo m, FriendlyByteBuf buf) {
            buf.writeBlockPos(m.pos); buf.writeBoolean(m.active); buf.writeUtf(m.book);
            buf.writeUtf(m.owner); buf.writeNbt(m.ranks); buf.writeUtf(m.studyId);
            buf.writeInt(m.left); buf.writeInt(m.total);
        }
        /**
         * Locals keep the reads in wire order before the constructor call.
         */
        static Holo decode(FriendlyByteBuf buf) {
            BlockPos pos = buf.readBlockPos();
            boolean a = buf.readBoolean(); String book = buf.readUtf(), owner = buf.readUtf();
            CompoundTag r = buf.readNbt();
            // A null ranks tag becomes an empty one; the remaining reads follow in the order
            // `encode` wrote them.
            return new Holo(pos, a, book, owner, r == null ? new CompoundTag() : r,
                    buf.readUtf(), buf.readInt(), buf.readInt());
        }
        static void handle(Holo m, Ctx ctx) {
            // Passes every field to `ClientHooks.holo` unchanged, on the client only.
            ctx.get().enqueueWork(() -> client(ctx, () -> ClientHooks.holo(m.pos, m.active, m.book,
                    m.owner, m.ranks, m.studyId, m.left, m.total)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class LecternBook {
        final BlockPos pos; final String book;
        public LecternBook(BlockPos p, String b) { pos = p; book = b; }
        static void encode(LecternBook m, FriendlyByteBuf buf) { buf.writeBlockPos(m.pos); buf.writeUtf(m.book); }
        static LecternBook decode(FriendlyByteBuf buf) { return new LecternBook(buf.readBlockPos(), buf.readUtf()); }
        static void handle(LecternBook m, Ctx ctx) {
            // An empty book name maps back to null, matching the substitution made in
            // `lecternBook`.
            ctx.get().enqueueWork(() -> client(ctx, () -> ClientHooks.lecternBook(m.pos, m.book.isEmpty() ? null : m.book)));
            ctx.get().setPacketHandled(true);
        }
    }

    // ---------- server-editor / live-reload ----------

    static byte[] gzip(String s) {
        // Closing the GZIP stream in try-with-resources writes its trailer before `toByteArray`.
        // IOException is rethrown unchecked.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bo)) { gz.write(s.getBytes(StandardCharsets.UTF_8)); }
            return bo.toByteArray();
        } catch (IOException e) { throw new RuntimeException(e); }
    }
    /**
     * Any IOException, such as corrupt or non-gzip input, yields "{}" instead of failing the
     * decode.
     */
    static String gunzip(byte[] b) {
        try {
            try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(b))) {
                // Decompressed output is capped at 2,000,000 bytes; anything beyond is cut off
                // before the UTF-8 conversion.
                byte[] out = gz.readNBytes(2_000_000);
                return new String(out, StandardCharsets.UTF_8);
            }
        } catch (IOException e) { return "{}"; }
    }

    /** S2C: full book-definition snapshot — applied live on every client. */
    public static class BookSync {
        /**
         * Shared, stateless serializer used only to turn each book object into JSON text.
         */
        private static final Gson GSON = new Gson();
        final java.util.Map<String, JsonObject> books;
        public BookSync(java.util.Map<String, JsonObject> b) { books = b; }
        static void encode(BookSync m, FriendlyByteBuf buf) {
            // Wire layout is a varint count followed by, for each book, its id and its JSON as a
            // length-prefixed UTF-8 byte array.
            buf.writeVarInt(m.books.size());
            for (var e : m.books.entrySet()) {
                buf.writeUtf(e.getKey());
                buf.writeByteArray(GSON.toJson(e.getValue()).getBytes(StandardCharsets.UTF_8));
            }
        }
        /**
         * A LinkedHashMap keeps the books in the order they were written. `getAsJsonObject` throws
         * if an entry is not a JSON object, which fails the whole decode.
         */
        static BookSync decode(FriendlyByteBuf buf) {
            int n = buf.readVarInt();
            java.util.Map<String, JsonObject> map = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                String id = buf.readUtf();
                String json = new String(buf.readByteArray(), StandardCharsets.UTF_8);
                map.put(id, JsonParser.parseString(json).getAsJsonObject());
            }
            return new BookSync(map);
        }
        static void handle(BookSync m, Ctx ctx) {
            ctx.get().enqueueWork(() -> {
                // Only load the books when the packet arrived clientbound.
                if (ctx.get().isClient()) Books.load(m.books);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** S2C: tells the client to open the editor or a folder. */
    public static class ClientCommand {
        /**
         * Sent as an ordinal like `Action.Kind`, so constant order is part of the wire format.
         */
        public enum Kind { EDITOR, FOLDER }
        final Kind kind; final String arg;
        public ClientCommand(Kind k, String a) { kind = k; arg = a; }
        static void encode(ClientCommand m, FriendlyByteBuf buf) { buf.writeEnum(m.kind); buf.writeUtf(m.arg); }
        static ClientCommand decode(FriendlyByteBuf buf) { return new ClientCommand(buf.readEnum(Kind.class), buf.readUtf()); }
        static void handle(ClientCommand m, Ctx ctx) {
            ctx.get().enqueueWork(() -> client(ctx, () -> {
                // EDITOR ignores `arg`; any other kind treats `arg` as a folder path.
                if (m.kind == Kind.EDITOR) EditorServer.open();
                else {
                    File dir = new File(m.arg);
                    // The folder is opened only if the path exists and is a directory; otherwise
                    // nothing happens.
                    if (dir.isDirectory()) Util.getPlatform().openFile(dir);
                }
            }));
            ctx.get().setPacketHandled(true);
        }
    }

    /** C2S: online-editor save/delete (op-only, server validates). */
    public static class EditBook {
        /**
         * `json` is ignored by the handler when `delete` is true, but `gzip` still needs a
         * non-null string to encode.
         */
        final boolean delete; final String id, json;
        public EditBook(boolean d, String id, String j) { delete = d; this.id = id; json = j; }
        static void encode(EditBook m, FriendlyByteBuf buf) {
            // The JSON is sent gzip-compressed as a length-prefixed byte array.
            buf.writeBoolean(m.delete); buf.writeUtf(m.id); buf.writeByteArray(gzip(m.json));
        }
        static EditBook decode(FriendlyByteBuf buf) {
            // The compressed array is limited to 200,000 bytes by `readByteArray`, and `gunzip`
            // then caps the decompressed text at 2,000,000 bytes.
            return new EditBook(buf.readBoolean(), buf.readUtf(), gunzip(buf.readByteArray(200_000)));
        }
        /**
         * Steps run in order: sender check, permission level 2, id check, then delete, or parse,
         * build and save. Only after a successful save or delete are books reapplied and
         * broadcast.
         */
        static void handle(EditBook m, Ctx ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender(); if (p == null) return;
                // Players below permission level 2 get a red message, and nothing is parsed or
                // written.
                if (!p.hasPermissions(2)) {
                    p.sendSystemMessage(Component.translatable("msg.skilltree.editor_no_op").withStyle(ChatFormatting.RED));
                    return;
                }
                try {
                    // The id is checked before `delete` or `save` receive it.
                    if (!BookLoader.isValidId(m.id)) throw new IllegalArgumentException("bad id " + m.id);
                    if (m.delete) {
                        BookLoader.delete(m.id);
                    } else {
                        // Validate by actually parsing before anything touches disk.
                        com.google.gson.JsonObject o = JsonParser.parseString(m.json).getAsJsonObject();
                        // Constructing a BookDef runs whatever checks its constructor makes; a
                        // throw skips `save` and lands in the catch below.
                        new BookDef(m.id, o);
                        BookLoader.save(m.id, o);
                    }
                    // `apply` runs before `broadcast`, so the snapshot sent to clients reflects
                    // the change just made.
                    BookLoader.apply();
                    BookLoader.broadcast(p.server);
                    p.sendSystemMessage(Component.translatable(m.delete
                            ? "msg.skilltree.editor_deleted" : "msg.skilltree.editor_saved", m.id)
                            .withStyle(ChatFormatting.GREEN));
                } catch (Exception ex) {
                    // Any exception from validation, disk or broadcast is reported to the sender
                    // in red with its message, which may be null.
                    p.sendSystemMessage(Component.translatable("msg.skilltree.editor_error", ex.getMessage())
                            .withStyle(ChatFormatting.RED));
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class TridentLook {
        /**
         * `parts` is stored as received and keyed by `id` on the client.
         */
        final int id; final net.minecraft.nbt.CompoundTag parts;
        public TridentLook(int id, net.minecraft.nbt.CompoundTag parts) { this.id = id; this.parts = parts; }
        static void encode(TridentLook m, FriendlyByteBuf buf) { buf.writeVarInt(m.id); buf.writeNbt(m.parts); }
        /**
         * A null NBT read becomes an empty tag so the stored value is never null.
         */
        static TridentLook decode(FriendlyByteBuf buf) { int id = buf.readVarInt(); var t = buf.readNbt();
            return new TridentLook(id, t == null ? new net.minecraft.nbt.CompoundTag() : t); }
        static void handle(TridentLook m, Ctx ctx) {
            // Overwrites any earlier entry for the same id in `TridentRender.LOOKS`.
            ctx.get().enqueueWork(() -> client(ctx, () -> TridentRender.LOOKS.put(m.id, m.parts)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class ArrowLook {
        final int id; final int code;
        public ArrowLook(int id, int code) { this.id = id; this.code = code; }
        static void encode(ArrowLook m, FriendlyByteBuf buf) { buf.writeVarInt(m.id); buf.writeVarInt(m.code); }
        static ArrowLook decode(FriendlyByteBuf buf) { return new ArrowLook(buf.readVarInt(), buf.readVarInt()); }
        static void handle(ArrowLook m, Ctx ctx) {
            // Hands both varints straight to `ArrowRender.receive` on the client.
            ctx.get().enqueueWork(() -> client(ctx, () -> ArrowRender.receive(m.id, m.code)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class OreGlow {
        final int ticks; final long[] pos; final int[] colors;
        public OreGlow(int ticks, long[] pos, int[] colors) {
            this.ticks = ticks; this.pos = pos; this.colors = colors;
        }
        static void encode(OreGlow m, FriendlyByteBuf buf) {
            // Both arrays are written with their own length prefix, so their lengths are not tied
            // together on the wire.
            buf.writeVarInt(m.ticks); buf.writeLongArray(m.pos); buf.writeVarIntArray(m.colors);
        }
        static OreGlow decode(FriendlyByteBuf buf) {
            return new OreGlow(buf.readVarInt(), buf.readLongArray(), buf.readVarIntArray());
        }
        static void handle(OreGlow m, Ctx ctx) {
            // Passes the duration and both arrays to `OreGlowRenderer.show` unchanged.
            ctx.get().enqueueWork(() -> client(ctx, () -> OreGlowRenderer.show(m.ticks, m.pos, m.colors)));
            ctx.get().setPacketHandled(true);
        }
    }
}
