/*
 * End-to-end tests in the booted game around a lectern at x 700. They cover catalogue reload and
 * sync, the book item on a lectern, study cost and power, the study queue, lectern sessions and
 * loot drops. boot writes two test books into the book folder, reloads and lays a stone floor;
 * cleanup deletes the files and reloads again. reset runs before and after every test, so each one
 * starts with no study, no ranks, an empty inventory, zero levels, a bare spot and no screen. What
 * the client was told is read back from the packets PacketDistributor lists as sent.
 */
package com.quavivik.skilltree;

import static org.junit.jupiter.api.Assertions.*;

import com.quavivik.skilltree.Network.Action.Kind;
import com.quavivik.skilltree.client.HoloManager;
import com.quavivik.skilltree.client.HologramScreen;
import com.quavivik.skilltree.client.LecternBooks;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import java.nio.file.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;
import standin.Game;

/** J2, J5, J6, J10 through the booted game, around x 700. */
class BooksGameTest {
    /**
     * The lectern's spot; boot's floor runs under it from x -4 to 4 and z -4 to 12.
     */
    static final BlockPos L = new BlockPos(700, 64, 0);
    static final String A = "a";
    static Game g;
    static ServerLevel W;
    static Path dir;

    /**
     * Single quotes become double quotes, as in the JSON helpers elsewhere, so no test value can
     * hold an apostrophe.
     */
    static void write(String file, String json) throws Exception { Files.writeString(dir.resolve(file), json.replace('\'', '"')); }

    @BeforeAll
    static void boot() throws Exception {
        g = Game.get();
        W = g.server.overworld();
        dir = BookLoader.folder();
        // test:study chains a, b, c, d and the crown k, and forks x and y under a, with x
        // rivalling y and z needing both. It names one workstation, the barrel, and its loot
        // source counts only kills by a player; test:drop's source has no such condition.
        write("test__study.json", "{'name':'Study','description':'Read me','color':'#123456','workstations':['minecraft:barrel'],"
                + "'sources':[{'loot_table':'minecraft:entities/chicken','chance':1,'killed_by_player':true}],'nodes':{'a':{'name':'Alpha'}},"
                + "'layout':{'nodes':[{'key':'a'},{'key':'b','parents':'a'},{'key':'c','parents':'b'},{'key':'d','parents':'c'},"
                + "{'key':'k','parents':'d','type':'crown'},{'key':'x','parents':'a','rivals':'y'},{'key':'y','parents':'a'},{'key':'z','parents':['x','y']}]}}");
        write("test__drop.json", "{'sources':[{'loot_table':'minecraft:entities/chicken','chance':1}]}");
        g.reloadData(true);
        // Stone at y 63 under the area, reaching the z 11.5 spot that sessionsEndAndBlockOthers
        // walks to.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 12; z++) put(L.offset(x, -1, z), Blocks.STONE.defaultBlockState());
    }

    /**
     * Runs on both sides of each test, so a failing test leaves no study, ranks, items or blocks
     * behind for the next one.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        ServerPlayer p = p();
        SkillData.cancelStudy(p);
        SkillData.resetBook(p, "test:study");
        p.getInventory().clearContent();
        p.setShiftKeyDown(false);
        p.getAbilities().instabuild = false;
        p.experienceLevel = 0;
        p.moveTo(700.5, 64, 2.5, 0, 0);
        // Removes the lectern and every non-player entity within four blocks, which clears drops
        // and any mobs the loot test spawned.
        W.removeBlock(L, false);
        W.getEntitiesOfClass(Entity.class, new AABB(L).inflate(4), e -> !(e instanceof Player)).forEach(Entity::discard);
        g.mc.setScreen(null);
        g.clearMessages();
    }

    @AfterAll
    static void cleanup() throws Exception {
        for (String f : new String[] {"test__study.json", "test__drop.json"}) Files.delete(dir.resolve(f));
        g.reloadData(true);
    }

    static void put(BlockPos q, BlockState s) { W.setBlockAndUpdate(q, s); }

    static ServerPlayer p() { return g.player(); }

    /**
     * Places a lectern and puts the test book on it with a use from the main hand.
     */
    static void lectern() {
        put(L, Blocks.LECTERN.defaultBlockState());
        p().setItemInHand(InteractionHand.MAIN_HAND, SkillBookItem.create(Books.get("test:study")));
        g.useOn(p(), L);
    }

    /**
     * Walks every sent packet, keeps those addressed to this player, unwraps Network.Wrap and
     * returns the last message of class c, or null. Tests call clearSent first so older packets
     * cannot match.
     */
    static <T> T last(ServerPlayer to, Class<T> c) {
        return PacketDistributor.sent().stream().filter(s -> s.target() == to).map(s -> ((Network.Wrap) s.payload()).msg)
                .filter(c::isInstance).map(c::cast).reduce((a, b) -> b).orElse(null);
    }

    static boolean sent(ServerPlayer to, Class<?> c) { return last(to, c) != null; }

    static Skill sk(String k) { return Books.skill("test:study/" + k); }

    static int rank(String k) { return SkillData.getRank(p(), sk(k)); }

    /**
     * Strips the 11-character "test:study/" prefix and joins left, total and cost; for example, "a
     * 97 97 1" is skill a with 97 of 97 left at a cost of 1.
     */
    static String st() {
        var s = SkillData.getStudy(p());
        return s == null ? null : s.id().substring(11) + " " + s.left() + " " + s.total() + " " + s.cost();
    }

    static List<String> q() { return SkillData.getQueue(p()).stream().map(x -> x.substring(11)).toList(); }

    /**
     * Sends the action as the client would, with the key prefixed by the book id.
     */
    static void act(Kind k, String key) { Network.toServer(k, "test:study/" + key); }

    static void study(String k) { act(Kind.STUDY, k); }

    @Test
    void catalogueLoadsReplacesSkipsAndSyncs() throws Exception {
        write("skilltree__warrior.json", "{'name':'Folder Warrior'}");
        write("bad.json", "{'color':'#zz'}");
        PacketDistributor.clearSent();
        g.reloadData(true);
        // The folder's skilltree__warrior file overrides the shipped book, and the bad-colour book
        // is neither loaded nor sent in BookSync. Once both files are deleted, the name goes back
        // to its translation key.
        assertEquals("Folder Warrior", Books.get("skilltree:warrior").name);
        var sync = last(p(), Network.BookSync.class);
        assertEquals("Folder Warrior", sync.books.get("skilltree:warrior").get("name").getAsString());
        assertFalse(sync.books.containsKey("custom:bad"));
        assertNull(Books.get("custom:bad"));
        Files.delete(dir.resolve("skilltree__warrior.json"));
        Files.delete(dir.resolve("bad.json"));
        g.reloadData(true);
        assertEquals("book.skilltree.warrior.name", Books.get("skilltree:warrior").name);
    }

    @Test
    void bookItemNamesItselfAndSitsOnTheLectern() {
        g.command("/skilltree give @s test:study");
        var book = p().getMainHandItem();
        assertEquals("Study", book.getHoverName().getString());
        // The item tint is the book's colour with a full alpha byte in front.
        assertEquals(0xFF123456, g.mc.getItemColors().getColor(book, 0));
        assertTrue(book.getTooltipLines(Item.TooltipContext.of(g.mc.level), g.mc.player, TooltipFlag.NORMAL).stream().anyMatch(c -> c.getString().equals("Read me")));
        put(L, Blocks.LECTERN.defaultBlockState());
        g.useOn(p(), L);
        assertTrue(W.getBlockState(L).getValue(LecternBlock.HAS_BOOK));
        assertTrue(p().getMainHandItem().isEmpty());
        // LecternBooks.MAP is the client's record of which book lies on which lectern.
        assertEquals("test:study", LecternBooks.MAP.get(L));
        // A sneaking use takes the book back off, and the client forgets it.
        p().setShiftKeyDown(true);
        g.useOn(p(), L);
        assertFalse(W.getBlockState(L).getValue(LecternBlock.HAS_BOOK));
        assertEquals("test:study", SkillBookItem.bookId(p().getMainHandItem()));
        assertNull(LecternBooks.MAP.get(L));
        // a book put on a lectern out of view shows when the player walks there
        BlockPos far = L.offset(400, 0, 0);
        // A second player places the book far away. The client player's map only learns of it once
        // they stand near that lectern and a tick passes.
        ServerPlayer other = new ServerPlayer(g.server, W, new com.mojang.authlib.GameProfile(UUID.randomUUID(), "Far"));
        other.moveTo(far.getX() + 0.5, 64, 2.5, 0, 0);
        g.server.getPlayerList().placeNewPlayer(other);
        put(far, Blocks.LECTERN.defaultBlockState());
        other.setItemInHand(InteractionHand.MAIN_HAND, p().getMainHandItem().copy());
        g.useOn(other, far);
        g.tick();
        assertNull(LecternBooks.MAP.get(far));
        p().moveTo(far.getX() + 0.5, 64, 2.5, 0, 0);
        g.tick();
        assertEquals("test:study", LecternBooks.MAP.get(far));
        g.server.getPlayerList().remove(other);
        W.removeBlock(far, false);
    }

    @Test
    void studyAtTheLecternRaisesTheRank() {
        lectern();
        PacketDistributor.clearSent();
        // A use on the filled lectern sends Open, and the client shows the hologram screen.
        g.useOn(p(), L);
        assertTrue(sent(p(), Network.Open.class));
        assertInstanceOf(HologramScreen.class, g.mc.screen);
        p().experienceLevel = 5;
        // Starting a costs one level (5 to 4); the loop then ticks, up to 400 times, until study
        // ends.
        study(A);
        assertEquals(4, p().experienceLevel);
        for (int i = 0; i < 400 && st() != null; i++) g.tick();
        assertEquals(1, rank(A));
        // The completion message names the node, "Alpha".
        assertTrue(g.messages().toString().contains("Alpha"));
    }

    @Test
    void powerCostTimeAndRequiredPower() {
        lectern();
        g.useOn(p(), L);
        BookDef b = Books.get("test:study");
        assertEquals(1, Lectern.scan(W, L, b).power()); // one station named: one point free
        p().experienceLevel = 10;
        study(A);
        assertEquals("a 97 97 1", st()); // 5 s at power 1
        act(Kind.CANCEL, "");
        // Cancelling refunds the level that study took.
        assertEquals(10, p().experienceLevel);
        var candle = Blocks.CANDLE.defaultBlockState();
        // Ten shelves in rows of seven at z -3 (x 697 to 703, y 64 and 65), two candle groups and
        // a barrel two blocks up bring power to 14; the shelf at x+4 adds nothing.
        for (int i = 0; i < 10; i++) put(new BlockPos(697 + i % 7, 64 + i / 7, -3), Blocks.BOOKSHELF.defaultBlockState());
        put(L.offset(4, 0, 0), Blocks.BOOKSHELF.defaultBlockState()); // out of reach
        put(L.offset(2, 0, 0), candle.setValue(CandleBlock.CANDLES, 3).setValue(CandleBlock.LIT, true));
        put(L.offset(-2, 0, 0), candle.setValue(CandleBlock.CANDLES, 4));
        put(L.offset(0, 2, 3), Blocks.BARREL.defaultBlockState());
        assertEquals(14, Lectern.scan(W, L, b).power());
        // Putting one lit candle in place of the unlit group of four raises power from 14 to 15.
        put(L.offset(-2, 0, 0), candle.setValue(CandleBlock.LIT, true));
        assertEquals(15, Lectern.scan(W, L, b).power());
        SkillData.setRank(p(), sk(A), 1);
        study(A);
        assertEquals("a 110 110 2", st()); // rank 1: 10 s x 0.55, 2 levels
        act(Kind.CANCEL, "");
        // Clearing every block within three of the lectern above the floor takes power back down,
        // so d is refused and no level is taken.
        SkillData.setRank(p(), sk("c"), 1);
        for (BlockPos q : BlockPos.betweenClosed(L.offset(-3, -1, -3), L.offset(3, 2, 3)))
            if (!q.equals(L) && q.getY() >= 64) W.removeBlock(q.immutable(), false);
        study("d"); // tier 3 needs power 2
        assertNull(st());
        assertEquals(10, p().experienceLevel);
        // The crown node needs power 15.
        assertEquals(15, Lectern.required(sk("k").node));
        // In creative mode the same study costs nothing and runs for a total of 20.
        p().getAbilities().instabuild = true;
        study(A);
        assertEquals("a 20 20 0", st());
    }

    @Test
    void queuePlansPrerequisitesRivalsAndForks() {
        lectern();
        g.useOn(p(), L);
        p().experienceLevel = 30;
        // Asking for d starts its first missing prerequisite, a, and queues b, c and d behind it.
        act(Kind.QUEUE_ADD, "d");
        assertEquals("a 97 97 1", st());
        assertEquals(List.of("b", "c", "d"), q());
        // Cancelling ends the study, empties the queue and refunds the levels.
        act(Kind.CANCEL, "");
        assertEquals(30, p().experienceLevel);
        assertEquals(List.of(), q());
        act(Kind.QUEUE_ADD, "z"); // fork: first parent
        assertEquals(List.of("x", "z"), q());
        act(Kind.CANCEL, "");
        SkillData.setRank(p(), sk(A), 1);
        SkillData.setRank(p(), sk("y"), 1);
        // x is refused because its rival y is already learned.
        act(Kind.QUEUE_ADD, "x"); // its rival is learned
        assertNull(st());
        // With a and y known, z's only open parent is x, which is now blocked, yet z starts
        // directly at a cost of 2.
        act(Kind.QUEUE_ADD, "z");
        assertEquals("z 329 329 2", st());
        int xp = p().experienceLevel;
        // Reset forgets the book's ranks and ends study, leaving the player's levels where they
        // were.
        act(Kind.RESET, "");
        assertEquals(0, rank(A) + rank("y"));
        assertNull(st());
        assertEquals(xp, p().experienceLevel);
    }

    @Test
    void sessionsEndAndBlockOthers() {
        lectern();
        g.useOn(p(), L);
        g.mc.setScreen(null); // the screen sends CLOSE
        assertNull(SkillData.session(p()));
        g.useOn(p(), L);
        // Nine blocks from the lectern, the session ends within 20 ticks.
        p().moveTo(700.5, 64, 11.5, 0, 0);
        g.tick(20);
        assertNull(SkillData.session(p()));
        g.mc.setScreen(null);
        p().moveTo(700.5, 64, 2.5, 0, 0);
        g.useOn(p(), L);
        ServerPlayer other = new ServerPlayer(g.server, W, new com.mojang.authlib.GameProfile(UUID.randomUUID(), "Other"));
        other.moveTo(702.5, 64, 0.5, 0, 0);
        g.server.getPlayerList().placeNewPlayer(other);
        PacketDistributor.clearSent();
        // While p holds the session, the other player gets no Open packet, only a chat message.
        g.useOn(other, L);
        assertFalse(sent(other, Network.Open.class));
        assertTrue(other.stubMessageLog().stream().anyMatch(m -> m.message().getString().contains("Player")));
        // Within 40 ticks the waiting player is sent Holo packets, and the client keeps a hologram
        // state for the lectern.
        g.tick(40);
        assertTrue(sent(other, Network.Holo.class));
        assertTrue(HoloManager.STATES.containsKey(L));
        // Breaking the lectern ends the session and clears its hologram state.
        p().gameMode.destroyBlock(L);
        assertNull(SkillData.session(p()));
        assertFalse(HoloManager.STATES.containsKey(L));
        g.mc.setScreen(null);
        // The other player takes the new session; once they leave the server, p can open again.
        lectern();
        g.useOn(other, L);
        g.server.getPlayerList().remove(other); // logging out ends its session
        g.useOn(p(), L);
        assertNotNull(SkillData.session(p()));
    }

    @Test
    void booksDropFromTheirLootTables() {
        var box = new AABB(L).inflate(4);
        // The same chicken kill is tried by a player and without one; only the player's kill drops
        // test:study. reset clears the drops between the two.
        for (boolean byPlayer : new boolean[] {true, false}) {
            var chicken = EntityType.CHICKEN.create(W);
            chicken.moveTo(700.5, 64, 0.5, 0, 0);
            W.addFreshEntity(chicken);
            if (byPlayer) chicken.hurt(p().damageSources().playerAttack(p()), 100);
            else chicken.kill();
            List<String> books = W.getEntitiesOfClass(ItemEntity.class, box).stream().map(e -> SkillBookItem.bookId(e.getItem()))
                    .filter(b -> b != null && b.startsWith("test:")).sorted().toList();
            assertEquals(byPlayer ? List.of("test:drop", "test:study") : List.of("test:drop"), books);
            reset();
        }
        // the shipped Warrior book: from vindicators a player kills (5%) and dungeon chests (15%)
        boolean mob = false, chest = false;
        // Kills and barrel fills repeat, up to 500 rounds, until the warrior book has been seen
        // from both sources.
        for (int i = 0; i < 500 && !(mob && chest); i++) {
            var v = EntityType.VINDICATOR.create(W);
            v.moveTo(700.5, 64, 0.5, 0, 0);
            W.addFreshEntity(v);
            v.hurt(p().damageSources().playerAttack(p()), 100);
            mob |= W.getEntitiesOfClass(ItemEntity.class, box).stream().anyMatch(e -> "skilltree:warrior".equals(SkillBookItem.bookId(e.getItem())));
            // Reading the barrel's slots fills it from the simple_dungeon table.
            put(L, Blocks.BARREL.defaultBlockState());
            var barrel = (net.minecraft.world.level.block.entity.BarrelBlockEntity) W.getBlockEntity(L);
            barrel.setLootTable(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                    net.minecraft.resources.ResourceLocation.withDefaultNamespace("chests/simple_dungeon")));
            for (int s = 0; s < barrel.getContainerSize(); s++) chest |= "skilltree:warrior".equals(SkillBookItem.bookId(barrel.getItem(s)));
            reset();
        }
        assertTrue(mob && chest);
    }
}
