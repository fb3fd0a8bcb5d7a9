/*
 * Checks that the game host starts the mod as its loader would. It looks at the mod id and
 * instance, registry entries, part and payload counts, commands, game-bus listeners, client
 * renderers and screens, and the plugins in g.rei. It then checks that the logged-in operator
 * stands on solid ground, that the client sees the same player and blocks, and that ticking
 * advances game time.
 */
package com.quavivik.skilltree;

import static org.junit.jupiter.api.Assertions.*;

import com.quavivik.skilltree.client.ClientSetup;
import com.quavivik.skilltree.client.HoloRenderer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J1: the host loads the mod as NeoForge would; every registration is in place. */
class StartTest {
    /**
     * Builds a resource location in the mod's "skilltree" namespace.
     */
    static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("skilltree", path); }

    @Test
    void modIsLoadedAndRegistered() {
        Game g = Game.get();
        assertEquals("skilltree", g.modId);
        assertInstanceOf(SkillTreeMod.class, g.mod);
        // The registry holds the very object the mod's holder returns, not just an equal one.
        assertSame(SkillTreeMod.SKILL_BOOK.get(), BuiltInRegistries.ITEM.get(id("skill_book")));
        assertNotNull(BuiltInRegistries.BLOCK.get(id("fisherman_table")));
        assertNotNull(BuiltInRegistries.ITEM.get(id("fisherman_table")));
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("fisherman_table")));
        // These counts pin the number of registered parts, items, menus and network payloads, so
        // adding or removing any of them means updating the numbers here.
        assertEquals(139, SkillTreeMod.PARTS.size());
        assertEquals(141, BuiltInRegistries.ITEM.keySet().stream().filter(k -> k.getNamespace().equals("skilltree")).count());
        assertEquals(2, BuiltInRegistries.MENU.keySet().stream().filter(k -> k.getNamespace().equals("skilltree")).count());
        // Tab contents exist only after the client has built the tab; the Warrior book stack is
        // found among them.
        assertTrue(SkillTreeMod.TAB.get().contains(SkillBookItem.create(Books.get("skilltree:warrior")))); // the client built the tab
        assertNotNull(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(id("books")));
        assertEquals(11, NetworkRegistry.entries().keySet().stream().filter(k -> k.getNamespace().equals("skilltree")).count());
        var root = g.server.getCommands().getDispatcher().getRoot();
        assertNotNull(root.getChild("skilltree"));
        assertNotNull(root.getChild("skilltreebooks"));
        // Game-bus handlers answer (ModEvents adds the book reload listener), and the client side is wired.
        assertFalse(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().isEmpty());
        assertTrue(g.subscribers.contains(ClientSetup.class) && g.subscribers.contains(HoloRenderer.class));
        // Renderers for tridents and lecterns are present in the client's dispatchers.
        assertNotNull(g.mc.getEntityRenderDispatcher().renderers.get(EntityType.TRIDENT));
        assertNotNull(g.mc.getBlockEntityRenderDispatcher().renderers.get(BlockEntityType.LECTERN));
        assertNotNull(MenuScreens.getConstructor(SkillTreeMod.FISHERMAN_TABLE_MENU.get()));
        assertEquals(1, g.rei.plugins().size());
        // The logged-in operator stands on the floor, seen by the client under the same UUID; the game ticks.
        assertEquals(g.player().getUUID(), g.mc.player.getUUID());
        assertFalse(g.server.overworld().getBlockState(g.player().blockPosition().below()).isAir());
        // The client's copy of the block under the player matches the server's.
        assertEquals(g.server.overworld().getBlockState(g.player().blockPosition().below()), g.mc.level.getBlockState(g.player().blockPosition().below()));
        long t = g.server.overworld().getGameTime();
        g.tick(3);
        // Each tick advances the overworld game time by exactly one.
        assertEquals(t + 3, g.server.overworld().getGameTime());
    }
}
