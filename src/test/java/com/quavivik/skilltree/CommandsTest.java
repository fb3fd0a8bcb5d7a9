/*
 * Runs the /skilltree and /skilltreebooks commands as the logged-in player and checks their return
 * values, chat replies, inventory and catalogue. setUp reloads data first, so the shipped warrior
 * book is present and the inventory and messages are empty whatever earlier classes did.
 */
package com.quavivik.skilltree;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J3 /skilltree list|give|reset and J4 /skilltreebooks reload|folder, run as the logged-in operator. */
class CommandsTest {
    Game g;

    @BeforeEach
    void setUp() {
        g = Game.get();
        g.reloadData(true);                     // other test classes may have replaced the catalogue
        g.player().getInventory().clearContent();
        g.clearMessages();
    }

    /**
     * Counts main-inventory stacks holding a skill book, not the number of books.
     */
    int books() { return (int) g.player().getInventory().items.stream().filter(s -> s.is(SkillTreeMod.SKILL_BOOK.get())).count(); }

    @Test
    void listGiveAndUnknownBook() {
        // list returns a positive count and prints each book as "id - name".
        assertTrue(g.command("/skilltree list") > 0);
        assertTrue(g.messages().contains("skilltree:warrior - Warrior"), g.messages().toString());

        // give returns 1 and puts the book in the first slot, replying with its name and count.
        assertEquals(1, g.command("/skilltree give @s skilltree:warrior"));
        assertEquals(1, books());
        assertEquals("skilltree:warrior", SkillBookItem.bookId(g.player().getInventory().items.get(0)));
        assertTrue(g.messages().stream().anyMatch(m -> m.contains("Warrior") && m.contains("1")), g.messages().toString());

        g.clearMessages();
        // An unknown id returns 0, gives nothing and still replies.
        assertEquals(0, g.command("/skilltree give @s skilltree:nope"));
        assertEquals(1, books());
        assertFalse(g.messages().isEmpty());
    }

    @Test
    void fullInventoryDropsTheBook() {
        // With all 36 main slots full, give still returns 1 and the book lands on the ground
        // within three blocks.
        for (int i = 0; i < 36; i++) g.player().getInventory().items.set(i, new ItemStack(Items.DIRT, 64));
        assertEquals(1, g.command("/skilltree give @s skilltree:warrior"));
        assertEquals(0, books());
        assertTrue(g.server.overworld().getEntitiesOfClass(ItemEntity.class, g.player().getBoundingBox().inflate(3))
                .stream().anyMatch(e -> e.getItem().is(SkillTreeMod.SKILL_BOOK.get())));
    }

    @Test
    void resetForgetsTheBook() {
        Skill s = Books.get("skilltree:warrior").skills.get(0);
        SkillData.setRank(g.player(), s, 1);
        assertEquals(1, SkillData.getRank(g.player(), s));
        // reset returns 1 and drops the rank to 0.
        assertEquals(1, g.command("/skilltree reset @s skilltree:warrior"));
        assertEquals(0, SkillData.getRank(g.player(), s));
    }

    @Test
    void reloadAndFolder() throws Exception {
        // reload returns the number of books now in the catalogue.
        int n = g.command("/skilltreebooks reload");
        assertEquals(Books.all().size(), n);
        assertTrue(n >= 1 && Books.get("skilltree:warrior") != null);
        assertFalse(g.messages().isEmpty());

        g.clearMessages();
        // folder returns 1, creates the README, replies with the absolute path and, after two
        // ticks, has the client open that folder.
        assertEquals(1, g.command("/skilltreebooks folder"));
        Path dir = FMLPaths.CONFIGDIR.get().resolve("skilltree/books");
        assertTrue(Files.exists(dir.resolve("README.txt")));
        assertTrue(g.messages().get(0).contains(dir.toAbsolutePath().toString()), g.messages().toString());
        g.tick(2);
        assertTrue(Util.OS.openedStubs().stream().anyMatch(u -> u.contains("skilltree/books")), Util.OS.openedStubs().toString());
        // the same message sent toward the server (a LAN host's) opens nothing on the host
        int opened = Util.OS.openedStubs().size();
        Network.toServer(new Network.ClientCommand(Network.ClientCommand.Kind.FOLDER, dir.toString()));
        g.tick(2);
        assertEquals(opened, Util.OS.openedStubs().size());
    }

    @Test
    void needsPermissionTwo() {
        // At permission level 0, both commands return 0 and no book is given.
        CommandSourceStack plain = CommandSourceStack.forPlayer(g.player(), 0);
        assertEquals(0, g.command(plain, "/skilltree give @s skilltree:warrior") + g.command(plain, "/skilltreebooks reload"));
        assertEquals(0, books());
    }
}
