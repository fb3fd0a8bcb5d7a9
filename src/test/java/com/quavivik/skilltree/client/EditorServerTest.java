/*
 * Tests the local web book editor that the /skilltreebooks custom command starts. open reads the
 * editor link from the player's chat and splits it into the base address and an access token; call
 * then sends HTTP requests to the editor's routes while ticking the game until each request
 * completes. One test walks the page, meta, icon, save, list and delete routes, and checks the
 * book file on disk, the loaded book, the sync packet and the chat message. The other test checks
 * that requests without the issued token are refused, and that a player without permission cannot
 * save.
 */
package com.quavivik.skilltree.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.skilltree.Books;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.protocol.PacketFlow;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Game;

class EditorServerTest {
    static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Book id used by both tests; saving it writes custom__editor_test.json, with the ':' replaced
     * by "__".
     */
    static final String BOOK = "custom:editor_test";

    /** Runs the command, reads the link the client was shown: {base, token}. */
    static String[] open(Game g) {
        g.tick();
        g.mc.player.stubClearMessages();
        // The command returns 1 when it succeeds.
        assertEquals(1, g.command("/skilltreebooks custom"));
        g.tick();
        String shown = String.join("\n", g.mc.player.stubMessages().stream().map(c -> c.getString()).toList());
        Matcher m = Pattern.compile("(http://127\\.0\\.0\\.1:\\d+)/\\?t=([0-9a-f]{36})").matcher(shown);
        assertTrue(m.find(), shown);
        return new String[]{m.group(1), m.group(2)};
    }

    /** Sends the request while the game ticks, as the page's requests wait on the client thread. */
    static HttpResponse<String> call(Game g, String url, String postBody) {
        var b = HttpRequest.newBuilder(URI.create(url));
        if (postBody != null) b.POST(HttpRequest.BodyPublishers.ofString(postBody));
        CompletableFuture<HttpResponse<String>> f = HTTP.sendAsync(b.build(), HttpResponse.BodyHandlers.ofString());
        // Ticks the game at most 400 times with 5 ms pauses in between (about 2 s plus tick time),
        // then join waits for whatever is still left.
        for (int i = 0; i < 400 && !f.isDone(); i++) {
            g.tick();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // join rethrows a failed request as a CompletionException.
        return f.join();
    }

    static JsonObject json(HttpResponse<String> r) {
        // Any status other than 200 fails the test, with the response body as the message.
        assertEquals(200, r.statusCode(), r.body());
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    @Test
    void saveAndDeleteThroughTheRoutes() throws Exception {
        Game g = Game.get();
        String[] s = open(g);
        String q = "?t=" + s[1];
        // The editor page written to the config folder contains the issued token.
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("skilltree/book-editor.html")).contains(s[1]));
        assertTrue(call(g, s[0] + "/" + q, null).body().contains("<textarea"));
        JsonObject meta = json(call(g, s[0] + "/api/meta" + q, null));
        assertTrue(meta.get("op").getAsBoolean());
        assertTrue(meta.getAsJsonObject("layouts").has("classic"));
        // A known item id gets an image/png response; an unknown id gets 404.
        HttpResponse<String> icon = call(g, s[0] + "/api/icon" + q + "&id=skilltree:iron_bobber", null);
        assertEquals("image/png", icon.headers().firstValue("content-type").orElse(""));
        assertEquals(404, call(g, s[0] + "/api/icon" + q + "&id=skilltree:no_such", null).statusCode());

        // Clears the recorded packets, so only packets sent by the save are checked.
        PacketDistributor.clearSent();
        JsonObject res = json(call(g, s[0] + "/api/save" + q,
                "{\"id\":\"" + BOOK + "\",\"book\":{\"name\":\"Editor test\",\"color\":\"#3366AA\",\"layout\":\"star\"}}"));
        assertTrue(res.get("ok").getAsBoolean(), res.toString());
        Path file = FMLPaths.CONFIGDIR.get().resolve("skilltree/books/custom__editor_test.json");
        assertTrue(Files.exists(file));
        assertEquals("Editor test", Books.get(BOOK).name);
        // Saving sends a clientbound book_sync packet to the player.
        assertTrue(PacketDistributor.sent().stream().anyMatch(p -> p.flow() == PacketFlow.CLIENTBOUND
                && p.target() == g.player() && p.payload().type().id().getPath().equals("book_sync")));
        assertTrue(json(call(g, s[0] + "/api/books" + q, null)).getAsJsonObject("books").has(BOOK));
        assertTrue(g.messages().contains("Saved book " + BOOK), g.messages().toString());

        // Deleting removes both the file and the loaded book.
        assertTrue(json(call(g, s[0] + "/api/delete" + q, "{\"id\":\"" + BOOK + "\"}")).get("ok").getAsBoolean());
        assertFalse(Files.exists(file));
        assertNull(Books.get(BOOK));
        g.clearMessages();
    }

    @Test
    void refusals() {
        Game g = Game.get();
        String[] s = open(g);
        // A request without a token, or with a token other than the issued one, gets 403.
        assertEquals(403, call(g, s[0] + "/api/books", null).statusCode());
        assertEquals(403, call(g, s[0] + "/api/books?t=" + "0".repeat(36), null).statusCode());
        // With permission level 0, save still answers 200 but reports ok false and writes nothing.
        g.player().setPermissionLevel(0);
        try {
            JsonObject res = json(call(g, s[0] + "/api/save?t=" + s[1], "{\"id\":\"" + BOOK + "\",\"book\":{}}"));
            assertFalse(res.get("ok").getAsBoolean());
            assertNull(Books.get(BOOK));
            assertFalse(Files.exists(FMLPaths.CONFIGDIR.get().resolve("skilltree/books/custom__editor_test.json")));
        } finally {
            // Restores level 4 even when an assertion fails, so later tests keep operator rights.
            g.player().setPermissionLevel(4);
        }
    }
}
