/*
 * Runs a small HTTP/1.1 server on the loopback interface for the browser-based skill-book editor.
 * It also writes a copy of the editor page to disk with the connection details inlined. open()
 * starts the server when needed, writes that page, posts chat links and opens the file or the URL.
 * An acceptor thread hands each connection to a four-thread pool running handle(), which parses
 * one request, answers CORS preflight, checks the Host header and session token, then routes to
 * page, metadata, book, icon or save/delete handlers. Reads of game state and edit submissions go
 * through onClient() so they run on the client thread. The socket, token and pool are static
 * fields set by start() and read by every request thread.
 */
package com.quavivik.skilltree.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.skilltree.Ability;
import com.quavivik.skilltree.Books;
import com.quavivik.skilltree.Layout;
import com.quavivik.skilltree.Network;
import com.quavivik.skilltree.Perks;
import com.quavivik.skilltree.Skill;
import com.quavivik.skilltree.SkillTreeMod;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Loopback HTTP server for the skill-book editor running in a browser: it
 * serves the editor page, the book set, game metadata and item icons, and
 * forwards edits to the server over the mod's network channel.
 *
 * <p>Everything in a request that may touch game state is run on the client
 * thread ({@link Minecraft#submit}). The socket is bound to the loopback
 * interface and every request must carry the session token.
 */
public final class EditorServer {
    /**
     * A single shared Gson serialises every JSON reply and the inlined config; Gson instances are
     * thread-safe, so the pool threads can share it.
     */
    private static final Gson GSON = new Gson();
    /**
     * Set by start(); open() restarts the server only when this is null or closed.
     */
    private static ServerSocket socket;
    private static String token;
    private static ExecutorService pool;
    /**
     * PNG bytes per raw item id string as requested; an empty array marks a lookup that found
     * nothing, so misses are not retried.
     */
    private static final Map<String, byte[]> ICONS = new ConcurrentHashMap<>();

    private EditorServer() {}

    /** Start (or reuse) the server and open the editor page. */
    public static synchronized void open() {
        Minecraft mc = Minecraft.getInstance();
        try {
            // A fresh start() also makes a new token, so links from an earlier session get the 403
            // reply at the token check.
            if (socket == null || socket.isClosed()) start();
            // The token rides in the query parameter t, which handle() checks before the X-Token
            // header.
            String url = "http://127.0.0.1:" + socket.getLocalPort() + "/?t=" + token;
            // Must run after start(), because the page is filled with the current port and token.
            File offline = writeOfflinePage();
            if (mc.player != null) {
                // Clickable chat links to both the served page and the file written to disk.
                mc.player.displayClientMessage(
                        Component.translatable("msg.skilltree.editor_link").append(Component.literal(" " + url)
                                .withStyle(s -> s.withColor(ChatFormatting.AQUA).withUnderlined(true)
                                        .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url)))),
                        false);
                if (offline != null) {
                    String fp = offline.getAbsolutePath();
                    mc.player.displayClientMessage(
                            Component.translatable("msg.skilltree.editor_file").append(Component
                                    .literal(" [" + offline.getName() + "]").withStyle(s -> s.withColor(ChatFormatting.GREEN)
                                            .withUnderlined(true).withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_FILE, fp)))),
                            false);
                }
            }
            // Prefers the file on disk and falls back to the served URL only when the page could
            // not be written.
            if (offline != null) Util.getPlatform().openFile(offline);
            else Util.getPlatform().openUri(url);
        } catch (Exception e) {
            // Any failure, including a failed bind, is logged and echoed to the player in chat
            // when a player exists.
            SkillTreeMod.LOGGER.error("SkillTree: editor server failed", e);
            if (mc.player != null)
                mc.player.displayClientMessage(Component.literal("FST editor: " + e), false);
        }
    }

    /**
     * Copy the editor page into the config folder with the server address,
     * session token and metadata inlined before its first script.
     */
    private static File writeOfflinePage() {
        // The same classpath page that the "/" route serves; when it is absent no file is written
        // and open() uses the URL instead.
        try (InputStream in = EditorServer.class.getResourceAsStream("/assets/skilltree/editor/editor.html")) {
            if (in == null) return null;
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject cfg = new JsonObject();
            cfg.addProperty("base", "http://127.0.0.1:" + socket.getLocalPort());
            cfg.addProperty("token", token);
            cfg.add("meta", meta());
            // Replacing "</" with "<\/" keeps a "</script>" inside any JSON string, such as a book
            // name, from ending the inline script early; JSON reads "\/" back as "/".
            String inject = "<script>window.SKILLTREE=" + GSON.toJson(cfg).replace("</", "<\\/") + ";</script>\n";
            // Inserting before the first plain "<script>" tag makes window.SKILLTREE exist before
            // the page's own scripts run; with no such tag the config is appended at the end.
            int at = html.indexOf("<script>");
            html = at < 0 ? html + inject : html.substring(0, at) + inject + html.substring(at);

            // The file is overwritten on every open, so it always carries the port and token of
            // the running server.
            Path dir = FMLPaths.CONFIGDIR.get().resolve("skilltree");
            Files.createDirectories(dir);
            Path out = dir.resolve("book-editor.html");
            Files.writeString(out, html, StandardCharsets.UTF_8);
            return out.toFile();
        } catch (Exception e) {
            SkillTreeMod.LOGGER.warn("SkillTree: cannot write offline editor: {}", e.toString());
            // Returning null makes open() fall back to opening the URL.
            return null;
        }
    }

    /**
     * Creates the token, binds the socket and starts the threads; callers must hold the lock of
     * open(), which is its only caller.
     */
    private static void start() throws IOException {
        byte[] b = new byte[18];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        // Each of the 18 bytes becomes two lowercase hex digits, giving a 36-character token; a
        // byte of -1 formats as "ff" and 10 as "0a".
        for (byte x : b) sb.append(String.format("%02x", x));
        token = sb.toString();

        try {
            // Port 0 lets the operating system choose a free port, with a backlog of 50 pending
            // connections.
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        // At most four requests are handled at once; daemon threads do not keep the game process
        // alive on exit.
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "SkillTree-Editor");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            // Loops until the socket is closed; accept errors after closing are expected and not
            // logged, while other errors are logged and the loop continues.
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.submit(() -> handle(s));
                } catch (IOException e) {
                    if (!socket.isClosed()) SkillTreeMod.LOGGER.warn("SkillTree editor accept: {}", e.toString());
                }
            }
        }, "SkillTree-Editor-Accept");
        acceptor.setDaemon(true);
        acceptor.start();
        SkillTreeMod.LOGGER.info("SkillTree: book editor on port {}", socket.getLocalPort());
    }

    // -- HTTP core ------------------------------------------------------------

    private record Request(String method, String path, Map<String, String> query,
                           Map<String, String> headers, byte[] body) {}

    /**
     * Reads one line byte by byte up to LF, dropping every CR, and decodes it as UTF-8. Returns
     * null only when the stream ends before any byte was read, so a final line without LF is still
     * returned. Lines over 16384 bytes throw.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') out.write(c);
            if (out.size() > 16384) throw new IOException("line too long");
        }
        if (c == -1 && out.size() == 0) return null;
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Parses one request: the request line, headers up to a blank line, then a body of
     * Content-Length bytes. Returns null for an empty stream or a request line with fewer than two
     * space-separated parts, and handle() then closes without a reply.
     */
    private static Request parse(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) return null;
        Map<String, String> headers = new HashMap<>();
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int i = h.indexOf(':');
            // Header names are trimmed and lowercased, so lookups use lowercase keys; lines
            // without a colon or starting with one are skipped, and a repeated header keeps its
            // last value.
            if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT),
                    h.substring(i + 1).trim());
        }
        int len = 0;
        // A missing or non-numeric Content-Length counts as 0, and a negative one reads nothing
        // because of Math.max below.
        try { len = Integer.parseInt(headers.getOrDefault("content-length", "0")); }
        catch (NumberFormatException ignored) {}
        if (len > 4_000_000) throw new IOException("body too large");
        // readNBytes stops early if the client closes first, so the body may be shorter than
        // declared.
        byte[] body = in.readNBytes(Math.max(0, len));

        String target = parts[1];
        String path = target;
        Map<String, String> query = new HashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            // Splits on "&" and on the first "=" only, so "a=b=c" gives a mapped to "b=c"; pairs
            // without "=" or with an empty name are dropped. URLDecoder also turns "+" into a
            // space.
            for (String kv : target.substring(q + 1).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) query.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
        return new Request(parts[0].toUpperCase(Locale.ROOT), path, query, headers, body);
    }

    /**
     * Writes a whole response with headers encoded as ASCII. Codes other than the five listed get
     * the reason text "Error". Content-Length comes from the array, so the body must be complete
     * before the call. Connection: close matches handle(), which serves one request per socket.
     */
    private static void send(OutputStream out, int code, String type, byte[] data) throws IOException {
        String status = switch (code) {
            case 200 -> "OK"; case 204 -> "No Content"; case 400 -> "Bad Request";
            case 403 -> "Forbidden"; case 404 -> "Not Found"; default -> "Error";
        };
        String head = "HTTP/1.1 " + code + " " + status + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + data.length + "\r\n"
                + "Cache-Control: no-store\r\n"
                // The page written to disk calls this origin cross-origin, and the
                // loopback address has to opt in to private-network requests.
                + "Access-Control-Allow-Origin: *\r\n"
                + "Access-Control-Allow-Private-Network: true\r\n"
                + "X-Content-Type-Options: nosniff\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.flush();
    }

    private static void json(OutputStream out, int code, Object o) throws IOException {
        send(out, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Result object for the save and delete routes, carrying a success flag and a message text.
     */
    private static JsonObject msg(boolean ok, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        o.addProperty("message", text);
        return o;
    }

    // -- routing ---------------------------------------------------------------

    private static void handle(Socket s) {
        // try-with-resources closes the socket after this single request, whatever the outcome.
        try (s) {
            // A 15-second read timeout stops a stalled client from holding one of the four
            // workers; the timeout exception is logged below.
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request r = parse(in);
            if (r == null) return;

            // Preflight is answered before the Host and token checks, because browsers send no
            // custom headers such as X-Token in a preflight request.
            if (r.method.equals("OPTIONS")) {
                // CORS preflight for the private-network request.
                String head = "HTTP/1.1 204 No Content\r\n"
                        + "Access-Control-Allow-Origin: *\r\n"
                        + "Access-Control-Allow-Methods: GET, POST, OPTIONS\r\n"
                        + "Access-Control-Allow-Headers: Content-Type, X-Token\r\n"
                        + "Access-Control-Allow-Private-Network: true\r\n"
                        + "Access-Control-Max-Age: 600\r\n"
                        + "Content-Length: 0\r\nConnection: close\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            String host = r.headers.getOrDefault("host", "");
            if (!host.startsWith("127.0.0.1") && !host.startsWith("localhost")) {
                send(out, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The query parameter t wins over the X-Token header; with neither, "" is compared and
            // never matches the 36-character token.
            String t = r.query.getOrDefault("t", r.headers.getOrDefault("x-token", ""));
            if (!token.equals(t)) {
                send(out, 403, "text/plain; charset=utf-8",
                        "Ссылка устарела. Введите в игре /skilltreebooks custom ещё раз."
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }

            switch (r.path) {
                case "/", "/index.html" -> {
                    try (InputStream page = EditorServer.class
                            .getResourceAsStream("/assets/skilltree/editor/editor.html")) {
                        if (page == null) {
                            send(out, 404, "text/plain", "editor.html missing".getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        send(out, 200, "text/html; charset=utf-8", page.readAllBytes());
                    }
                }
                // Metadata and books read players, registries and translations, so they are built
                // on the client thread.
                case "/api/meta" -> json(out, 200, onClient(EditorServer::meta));
                case "/api/books" -> json(out, 200, onClient(EditorServer::books));
                case "/api/icon" -> {
                    byte[] png = icon(r.query.getOrDefault("id", ""));
                    if (png == null) send(out, 404, "text/plain", new byte[0]);
                    else send(out, 200, "image/png", png);
                }
                // Both routes take a JSON body with "id"; save also needs a "book" object, while
                // delete sends "{}" as its book.
                case "/api/save", "/api/delete" -> {
                    if (!r.method.equals("POST")) { json(out, 400, msg(false, "POST only")); return; }
                    // Malformed JSON or a missing field throws here; the catch below logs it and
                    // the connection closes without a reply.
                    JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
                    boolean delete = r.path.equals("/api/delete");
                    String id = body.get("id").getAsString();
                    String book = delete ? "{}" : GSON.toJson(body.getAsJsonObject("book"));
                    // The world, connection and operator level 2 are checked on the client thread
                    // just before sending, and a refusal returns ok=false rather than an HTTP
                    // error.
                    JsonObject res = onClient(() -> {
                        Minecraft mc = Minecraft.getInstance();
                        if (mc.getConnection() == null || mc.player == null)
                            return msg(false, "Вы не в мире. Зайдите в мир или на сервер и попробуйте снова.");
                        if (!mc.player.hasPermissions(2))
                            return msg(false, "Нужны права оператора (уровень 2).");
                        Network.toServer(new Network.EditBook(delete, id, book));
                        return msg(true, delete ? "Удаление отправлено" : "Книга отправлена в игру");
                    });
                    // Always HTTP 200; the outcome is in the ok field of the result object.
                    json(out, 200, res);
                }
                default -> send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            SkillTreeMod.LOGGER.warn("SkillTree editor request failed: {}", e.toString());
        }
    }

    /**
     * Queues the task on the client's executor and waits at most 10 seconds; on timeout the
     * request fails without a reply, though the queued task may still run later.
     */
    private static <T> T onClient(Supplier<T> task) throws Exception {
        return Minecraft.getInstance().submit(task::get).get(10, TimeUnit.SECONDS);
    }

    /** Translation in the player's language, or the key itself when missing. */
    private static String tr(String key, Object... args) {
        // Arguments are applied only when the key exists; a missing key comes back unformatted.
        return I18n.exists(key) ? I18n.get(key, args) : key;
    }

    /**
     * Returns the raw book JSON under "books" and a map of translation key to translated text
     * under "names". Only book names, descriptions and node names are looked up.
     */
    private static JsonObject books() {
        JsonObject res = new JsonObject();
        JsonObject b = new JsonObject();
        for (var e : Books.raw().entrySet()) b.add(e.getKey(), e.getValue());
        res.add("books", b);

        // Book and node names may be translation keys; resolve the known ones
        // here in the player's language so the page can show them.
        JsonObject names = new JsonObject();
        for (JsonObject book : Books.raw().values()) {
            addName(names, book, "name");
            addName(names, book, "description");
            if (book.has("nodes") && book.get("nodes").isJsonObject())
                for (var n : book.getAsJsonObject("nodes").entrySet())
                    if (n.getValue().isJsonObject()) addName(names, n.getValue().getAsJsonObject(), "name");
        }
        res.add("names", names);
        return res;
    }

    /**
     * Skips absent or non-primitive fields, and adds only strings that are known translation keys,
     * so literal names are left for the page to show as they are.
     */
    private static void addName(JsonObject out, JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonPrimitive()) return;
        String k = o.get(field).getAsString();
        if (I18n.exists(k)) out.addProperty(k, I18n.get(k));
    }

    /**
     * Builds everything the page needs about the game: language, operator and in-world flags,
     * layout presets, perks, abilities, conditions, registries, block tags and the current books.
     * It reads the player and registries, so request threads call it through onClient().
     */
    private static JsonObject meta() {
        Minecraft mc = Minecraft.getInstance();
        JsonObject m = new JsonObject();
        m.addProperty("lang", mc.getLanguageManager().getSelected());
        m.addProperty("op", mc.player != null && mc.player.hasPermissions(2));
        m.addProperty("inWorld", mc.player != null);

        JsonObject layouts = new JsonObject();
        for (var e : Layout.PRESETS.entrySet()) layouts.add(e.getKey(), e.getValue().toJson());
        m.add("layouts", layouts);
        m.addProperty("maxNodes", 160);

        JsonArray perks = new JsonArray();
        for (Perks.Info i : Perks.ALL.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i.id());
            o.addProperty("kind", i.kind().name().toLowerCase(Locale.ROOT));
            o.addProperty("factor", i.factor());
            o.addProperty("group", i.group());
            o.addProperty("groupName", tr("perkgroup.skilltree." + i.group()));
            o.addProperty("suggested", i.suggested());
            // Formatting the perk text with "{v}" as its argument gives the page a template with a
            // placeholder where the value goes.
            o.addProperty("template", tr("perk.skilltree." + i.id(), "{v}"));
            perks.add(o);
        }
        m.add("perks", perks);

        JsonArray abilities = new JsonArray();
        for (Ability a : Ability.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id());
            o.addProperty("name", a.title().getString());
            o.addProperty("desc", a.desc().getString());
            o.addProperty("cooldown", a.cooldown);
            abilities.add(o);
        }
        m.add("abilities", abilities);

        JsonArray conds = new JsonArray();
        // Condition ids are the lowercased enum names, and their display names come from
        // cond.skilltree.<id>.
        for (Skill.Cond c : Skill.Cond.values()) {
            JsonObject o = new JsonObject();
            String id = c.name().toLowerCase(Locale.ROOT);
            o.addProperty("id", id);
            o.addProperty("name", tr("cond.skilltree." + id));
            conds.add(o);
        }
        m.add("conds", conds);

        JsonArray attrs = new JsonArray();
        for (Map.Entry<ResourceKey<Attribute>, Attribute> e : BuiltInRegistries.ATTRIBUTE.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey().location().toString());
            o.addProperty("name", tr(e.getValue().getDescriptionId()));
            attrs.add(o);
        }
        m.add("attributes", attrs);

        JsonArray effects = new JsonArray();
        for (Map.Entry<ResourceKey<MobEffect>, MobEffect> e : BuiltInRegistries.MOB_EFFECT.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey().location().toString());
            o.addProperty("name", e.getValue().getDisplayName().getString());
            o.addProperty("beneficial", e.getValue().isBeneficial());
            effects.add(o);
        }
        m.add("effects", effects);

        // Each item as [id, translated name, is block item].
        JsonArray items = new JsonArray();
        for (Map.Entry<ResourceKey<Item>, Item> e : BuiltInRegistries.ITEM.entrySet()) {
            String id = e.getKey().location().toString();
            // Air is left out of the item list.
            if (id.equals("minecraft:air")) continue;
            JsonArray pair = new JsonArray();
            pair.add(id);
            pair.add(tr(e.getValue().getDescriptionId()));
            pair.add(e.getValue() instanceof BlockItem);
            items.add(pair);
        }
        m.add("items", items);

        JsonArray tags = new JsonArray();
        // Block tag ids are sorted as plain strings, so the order is stable between calls.
        BuiltInRegistries.BLOCK.getTagNames().map(k -> k.location().toString()).sorted().forEach(tags::add);
        m.add("blockTags", tags);
        // Reuses books() so the metadata, and with it the page written to disk, carries the same
        // books and names as /api/books.
        JsonObject bk = books();
        m.add("books", bk.get("books"));
        m.add("names", bk.get("names"));
        return m;
    }

    // -- item textures ----------------------------------------------------------

    private static byte[] icon(String id) {
        // An id that is not a valid resource location gives null, which the route turns into a 404
        // with an empty body.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return null;
        // The lookup runs once per id inside computeIfAbsent, waiting up to 10 seconds for the
        // client thread; a failure or timeout is stored as an empty array, so later requests for
        // that id also get 404 without retrying.
        return ICONS.computeIfAbsent(id, k -> {
            try {
                byte[] b = Minecraft.getInstance().submit(() -> findIcon(rl)).get(10, TimeUnit.SECONDS);
                return b == null ? new byte[0] : b; // negative results are cached too
            } catch (Exception e) {
                return new byte[0];
            }
        }).length == 0 ? null : ICONS.get(id);
    }

    /**
     * Returns a resource's bytes from the client's resource manager, or null when it is missing or
     * cannot be read.
     */
    private static byte[] read(ResourceManager rm, ResourceLocation rl) {
        Optional<Resource> r = rm.getResource(rl);
        if (r.isEmpty()) return null;
        try (InputStream in = r.get().open()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** Texture reference like {@code minecraft:item/diamond} -> PNG bytes. */
    private static byte[] texture(ResourceManager rm, String ref) {
        // References starting with "#" point to other texture variables and are not followed. For
        // example, "minecraft:item/diamond" is read from minecraft:textures/item/diamond.png, and
        // a reference without a namespace gets minecraft.
        if (ref == null || ref.startsWith("#")) return null;
        ResourceLocation t = ResourceLocation.tryParse(ref);
        if (t == null) return null;
        return read(rm, ResourceLocation.fromNamespaceAndPath(t.getNamespace(), "textures/" + t.getPath() + ".png"));
    }

    /**
     * Order of preference among texture variables: the item sprite layer0 first, then the common
     * block faces.
     */
    private static final String[] TEXTURE_KEYS = {"layer0", "front", "side", "all", "top", "texture", "particle", "end", "north"};

    /**
     * Finds an item's icon PNG by walking its item model and parents for a texture, then trying
     * files named after the item. For minecraft:stone the first model read is
     * minecraft:models/item/stone.json. Runs on the client thread through icon().
     */
    private static byte[] findIcon(ResourceLocation item) {
        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        // Item model, then its parent chain.
        ResourceLocation model = ResourceLocation.fromNamespaceAndPath(item.getNamespace(), "item/" + item.getPath());
        // The depth limit of 6 ends long or looping parent chains.
        for (int depth = 0; depth < 6 && model != null; depth++) {
            byte[] raw = read(rm, ResourceLocation.fromNamespaceAndPath(
                    model.getNamespace(), "models/" + model.getPath() + ".json"));
            // A missing or unparseable model ends the walk and goes on to the name-based fallback.
            if (raw == null) break;
            JsonObject o;
            try { o = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject(); }
            catch (Exception e) { break; }
            if (o.has("textures")) {
                JsonObject tx = o.getAsJsonObject("textures");
                for (String k : TEXTURE_KEYS) if (tx.has(k)) {
                    // A non-string texture value throws here; the exception leaves findIcon and
                    // icon() caches the id as a miss.
                    byte[] png = texture(rm, tx.get(k).getAsString());
                    if (png != null) return png;
                }
                // Any other texture key.
                for (var e : tx.entrySet()) {
                    byte[] png = texture(rm, e.getValue().getAsString());
                    if (png != null) return png;
                }
            }
            // Follows the parent model; parents under builtin/ are not read as models, so the walk
            // stops there.
            model = o.has("parent") ? ResourceLocation.tryParse(o.get("parent").getAsString()) : null;
            if (model != null && model.getPath().startsWith("builtin/")) model = null;
        }
        // Last resort: a texture with the item's own name.
        for (String p : new String[]{"textures/item/%s.png", "textures/block/%s.png",
                "textures/block/%s_front.png", "textures/block/%s_side.png", "textures/block/%s_top.png"}) {
            byte[] png = read(rm, ResourceLocation.fromNamespaceAndPath(
                    item.getNamespace(), String.format(p, item.getPath())));
            if (png != null) return png;
        }
        return null;
    }
}
