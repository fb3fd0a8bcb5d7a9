/*
 * Drives the running game through its client features: the lectern study hologram, node picking
 * and reset arming, the lectern book models, the seismic ore glow, item tints and part models, and
 * the look of thrown tridents. The static helpers place the player at a fixed spot near the
 * lectern, open the hologram screen, move the mouse onto a node at the position it was last drawn,
 * and press screen widgets by their child index. Every input is followed by g.tick(), so the
 * client state that the assertions read has caught up. All tests share one game and one world, so
 * they put back many of the blocks, items and screens they change.
 */
package com.quavivik.skilltree.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.quavivik.skilltree.*;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.fishing.RodParts;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Client jobs J19-J22 in the booted game's frames; the study lectern stands at LECTERN. */
class ClientJobsTest {
    /**
     * A single game instance is shared by every test, so world and client state carry over from
     * one test to the next.
     */
    static final Game g = Game.get();
    static final BlockPos LECTERN = new BlockPos(-18, 64, -18);
    /**
     * Prefix for warrior skill ids: a key "t0" becomes "skilltree:warrior/t0" in NODE_POS lookups
     * and in the assertions.
     */
    static final String W = "skilltree:warrior/";

    /**
     * Turns an interruption into an unchecked IllegalStateException, so the tests need no throws
     * clause.
     */
    static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }

    /** A player's way in: a warrior book put on a lectern with a right-click, then a right-click opens the study. */
    static HologramScreen open() {
        ServerPlayer p = g.player();
        p.moveTo(-17.5, 64, -15.5, 0, 0);
        // The lectern is built and given a book only if the block is not a lectern yet, so later
        // tests reuse the one an earlier test placed.
        if (!p.serverLevel().getBlockState(LECTERN).is(Blocks.LECTERN)) {
            p.serverLevel().setBlock(LECTERN, Blocks.LECTERN.defaultBlockState(), 3);
            g.command("/skilltree give @s skilltree:warrior");
            // The first right-click puts the book that the command gave onto the empty lectern.
            g.useOn(LECTERN);
        }
        // The opening right-click is skipped when a hologram screen is already up, so that screen
        // is reused.
        if (!(g.mc.screen instanceof HologramScreen)) g.useOn(LECTERN);
        g.tick();
        sleep(260); // the hologram grows in over 250 ms
        g.tick();
        // Returns null when no screen is open, and throws ClassCastException when some other
        // screen is showing.
        return (HologramScreen) g.mc.screen;
    }

    /** Moves the mouse onto the node as drawn last frame, then clicks there after a frame. */
    static void click(String key, int button) {
        // NODE_POS maps a skill id to the GUI-space position where the node was last drawn; a key
        // that was not drawn gives null, and the index then throws NullPointerException.
        float[] n = HoloRenderer.NODE_POS.get(W + key);
        // setPos expects window pixels, so GUI coordinates are multiplied by the GUI scale: a node
        // at (100, 50) with scale 2 moves the mouse to (200, 100).
        double s = g.mc.getWindow().getGuiScale();
        g.mc.mouseHandler.setPos(n[0] * s, n[1] * s);
        // This tick lets the renderer recompute hovered from the new mouse position before the
        // assertion reads it.
        g.tick();
        assertEquals(W + key, HoloRenderer.hovered);
        // mouseClicked takes GUI coordinates directly, with no scaling.
        g.mc.screen.mouseClicked(n[0], n[1], button);
        g.tick();
    }

    /**
     * Left-clicks one pixel inside the top-left corner of the widget at that index in children();
     * the tests use index 0 to cancel and index 1 to reset.
     */
    static void press(HologramScreen screen, int child) {
        AbstractWidget b = (AbstractWidget) screen.children().get(child);
        screen.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
        g.tick();
    }

    /**
     * The set of render types requested from the main buffer source; tests clear it before a tick
     * and read it afterwards to see what that frame drew.
     */
    static Set<RenderType> types() { return g.mc.renderBuffers().bufferSource().stubRequestedTypes(); }

    @Test
    void hologramScreenSendsActionsAndShowsReplies() {
        HologramScreen screen = open();
        BlockPos between = new BlockPos(-18, 65, -17); // between the player's eyes and the panel
        g.player().serverLevel().setBlock(between, Blocks.STONE.defaultBlockState(), 3);
        // Four ticks let the new stone reach the client and be hidden there.
        g.tick(4);
        assertTrue(g.mc.level.getBlockState(between).isAir()); // hidden while the screen is open
        g.player().giveExperienceLevels(100);
        // A plain left-click on t0 makes it the skill being studied.
        click("t0", 0);
        assertEquals(W + "t0", SkillData.clientStudyId);
        // Holding left shift turns the click on t1 into a queue entry instead of a study; shift is
        // released straight away so later clicks are not queued.
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        click("t1", 0);
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        assertEquals(List.of(W + "t1"), SkillData.clientQueue);
        // A right-click (button 1) on a queued node takes it back out of the queue, which leaves
        // it empty.
        click("t1", 1);
        assertEquals(List.of(), SkillData.clientQueue);
        press(screen, 0); // cancel
        assertEquals("", SkillData.clientStudyId);
        screen.onClose();
        g.tick();
        assertNull(g.mc.screen);
        // Closing the screen removes the hologram state for the study lectern.
        assertFalse(HoloManager.STATES.containsKey(LECTERN));
        assertTrue(g.mc.level.getBlockState(between).is(Blocks.STONE)); // back once the screen closed
        // Puts back the air that was there before the test.
        g.player().serverLevel().setBlock(between, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void nodePickingResetConfirmationAndHologramExpiry() {
        HologramScreen screen = open();
        // Replaces all drawn positions with two nodes 4 apart; pick returns the nearest one: at
        // x=103, b is 1 away and a is 3, at x=101 it is the other way round, and at x=110, 6 from
        // b, the result is the empty string.
        HoloRenderer.NODE_POS.clear();
        HoloRenderer.NODE_POS.put("a", new float[]{100, 100, 5});
        HoloRenderer.NODE_POS.put("b", new float[]{104, 100, 5});
        assertEquals("b", HoloRenderer.pick(103, 100));
        assertEquals("a", HoloRenderer.pick(101, 100));
        assertEquals("", HoloRenderer.pick(110, 100));

        ServerPlayer p = g.player();
        Skill t0 = Books.skill(W + "t0");
        // Gives t0 rank 2, so the reset shows up as a drop to 0.
        SkillData.setRank(p, t0, 2);
        press(screen, 1); // arms
        assertEquals(2, SkillData.getRank(p, t0));
        // Waiting 4.1 s and then ticking lets the arming lapse, so the next press arms again
        // instead of confirming.
        sleep(4100);
        g.tick();
        press(screen, 1); // the arming ran out: arms again
        assertEquals(2, SkillData.getRank(p, t0));
        // A second press while still armed confirms, and t0 goes back to rank 0.
        press(screen, 1); // confirms
        assertEquals(0, SkillData.getRank(p, t0));

        BlockPos a = new BlockPos(-30, 64, -18), b = a.east(3);
        // Each Holo packet creates a hologram state for its position on the client.
        for (BlockPos pos : List.of(a, b))
            Network.sendTo(p, new Network.Holo(pos, true, "skilltree:warrior", "Other", new CompoundTag(), "", 0, 0));
        // lastUpdate is pushed 7100 and 6000 into the past; one tick drops the first state and
        // keeps the second, so the expiry age lies between those two values.
        HoloManager.STATES.get(a).lastUpdate -= 7100;
        HoloManager.STATES.get(b).lastUpdate -= 6000;
        g.tick();
        assertFalse(HoloManager.STATES.containsKey(a));
        assertTrue(HoloManager.STATES.containsKey(b));
        // b has not expired, so it is removed by hand to leave no state behind.
        HoloManager.STATES.remove(b);
        screen.onClose();
        g.tick();
    }

    @Test
    void lecternDrawsItsBooksColourOthersTheVanillaBook() {
        // Opening and closing the study once makes sure the study lectern and its warrior book
        // exist.
        open().onClose();
        BlockPos plain = LECTERN.east(4);
        // A second lectern four blocks east has HAS_BOOK set but holds no skill book.
        g.player().serverLevel().setBlock(plain, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.HAS_BOOK, true), 3);
        types().clear();
        g.tick();
        RenderType cover = RenderType.entityCutoutNoCull(ResourceLocation.parse("skilltree:textures/entity/book_cover.png"));
        // The study lectern draws the skill book cover texture.
        assertTrue(types().contains(cover));
        // The plain lectern draws the vanilla enchanting-table book, as a solid entity layer.
        assertTrue(types().contains(net.minecraft.client.renderer.blockentity.EnchantTableRenderer.BOOK_LOCATION.renderType(RenderType::entitySolid)));
        g.player().serverLevel().removeBlock(plain, false);
    }

    @Test
    void seismicOreGlowShowsItsBoxesUntilItsTimeEnds() {
        ServerPlayer p = g.player();
        p.moveTo(-17.5, 64, -15.5, 0, 0);
        BlockPos ore = new BlockPos(-17, 62, -14);
        p.serverLevel().setBlock(ore, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // Casting SEISMIC next to the diamond ore starts a glow with a box around that ore.
        Abilities.cast(p, Books.get("skilltree:warrior"), Ability.SEISMIC);
        // Records the draw count, so each assertion can check how many draws the frames since then
        // added.
        int drawn = BufferUploader.stubDrawCount();
        g.tick();
        // The glow with one ore box adds exactly one draw in this frame.
        assertEquals(drawn + 1, BufferUploader.stubDrawCount());
        // Once the ore is gone, the next frame adds no draw.
        p.serverLevel().setBlock(ore, Blocks.AIR.defaultBlockState(), 3); // mined: its box goes
        g.tick();
        assertEquals(drawn + 1, BufferUploader.stubDrawCount());
        p.serverLevel().setBlock(ore, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // A glow of 1 for the same ore has run out after 60 ms and two ticks, so no further draw
        // is added.
        Network.sendTo(p, new Network.OreGlow(1, new long[]{ore.asLong()}, new int[]{0x4FF2FF}));
        sleep(60);
        g.tick(2);
        assertEquals(drawn + 1, BufferUploader.stubDrawCount());
        p.serverLevel().setBlock(ore, Blocks.DIRT.defaultBlockState(), 3);
        // Removes the player's SkillTreeCd entry, so later tests start without it.
        p.getPersistentData().remove("SkillTreeCd");
    }

    static ItemStack trident() {
        // A trident carrying a lime wool grip and netherite prongs, written with RodParts.write;
        // two tests share it.
        ItemStack t = new ItemStack(Items.TRIDENT), wool = new ItemStack(SkillTreeMod.PARTS.get(RodParts.Part.WOOL_GRIP).get());
        StackNbt.putString(wool, "Color", "lime");
        RodParts.write(t, List.of(wool, new ItemStack(SkillTreeMod.PARTS.get(RodParts.Part.NETHERITE_PRONGS).get())));
        return t;
    }

    static RenderType layer(String name) {
        // The cutout render type of one trident part texture, for comparison with types().
        return RenderType.entityCutout(ResourceLocation.parse("skilltree:textures/entity/trident/" + name + ".png"));
    }

    static float[] rgb(DyeColor d) {
        // Splits the dye's packed 0xRRGGBB value into three floats from 0 to 1: for 0x80FF00 the
        // result is {128/255, 1, 0}.
        int c = d.getTextureDiffuseColor();
        return new float[]{(c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f};
    }

    @Test
    void itemColoursTridentLayersPartModelsAndTableScreens() {
        ServerPlayer p = g.player();
        p.moveTo(-17.5, 64, -15.5, 0, 0);
        ItemStack book = new ItemStack(SkillTreeMod.SKILL_BOOK.get()), wool = new ItemStack(SkillTreeMod.PARTS.get(RodParts.Part.WOOL_GRIP).get());
        StackNbt.putString(book, "Book", "skilltree:warrior");
        StackNbt.putString(wool, "Color", "lime");
        // Tint layer 0 of a skill book is the book's colour with the alpha bits set to full.
        assertEquals(0xFF000000 | Books.get("skilltree:warrior").color, g.mc.getItemColors().getColor(book, 0));
        // Only layer 1 of the wool grip takes the dye colour; layer 0 returns -1, so it is left
        // untinted.
        assertEquals(0xFF000000 | DyeColor.LIME.getTextureDiffuseColor(), g.mc.getItemColors().getColor(wool, 1));
        assertEquals(-1, g.mc.getItemColors().getColor(wool, 0));

        p.setItemInHand(InteractionHand.MAIN_HAND, trident()); // drawn in hand by TridentItemRenderer
        types().clear();
        g.tick();
        assertTrue(types().containsAll(List.of(layer("grip_wool"), layer("prongs_netherite"))));

        ItemStack arrow = new ItemStack(Items.ARROW);
        ArrowParts.write(arrow, new ArrowParts.Look(1, 1, 1));
        var model = g.mc.getItemRenderer().getModel(arrow, g.mc.level, g.mc.player, 0);
        // A parted arrow resolves to the composite part model, whose unsided quads number three
        // for this look.
        assertInstanceOf(PartModels.Composite.class, model);
        assertEquals(3, model.getQuads(null, null, null).size());

        ItemStack bow = new ItemStack(Items.BOW); // drawing a bow with a spyglass grip narrows the view
        // Leaves the other two places plain and sets only the spyglass grip.
        BowParts.write(bow, new BowParts.Look(0, 0, BowParts.Grip.SPYGLASS.ordinal()));
        p.setItemInHand(InteractionHand.MAIN_HAND, bow);
        g.tick();
        g.mc.player.startUsingItem(InteractionHand.MAIN_HAND);
        // Ten ticks of drawing the bow let the FOV reach its final value.
        g.tick(10);
        // 70 × (1 − 0.25 × 0.15) × 0.4 = 70 × 0.9625 × 0.4 = 26.95.
        assertEquals(70 * (1 - 0.25 * 0.15) * 0.4, g.mc.gameRenderer.getFov(), 1e-3);
        g.mc.player.stopUsingItem();

        BlockPos at = new BlockPos(-18, 64, -12);
        p.serverLevel().setBlock(at, SkillTreeMod.FISHERMAN_TABLE.get().defaultBlockState(), 3);
        // Right-clicking the fisherman table opens the mod's table screen.
        g.useOn(at);
        assertInstanceOf(FishermanTableScreen.class, g.mc.screen);
        g.tick(); // draws the table, and the trident icon in its slot
        g.mc.setScreen(null);
        // The same spot is reused for a vanilla fletching table, which opens the mod's
        // FletchingScreen.
        p.serverLevel().setBlock(at, Blocks.FLETCHING_TABLE.defaultBlockState(), 3);
        g.useOn(at);
        assertInstanceOf(FletchingScreen.class, g.mc.screen);
        g.tick();
        g.mc.setScreen(null);
        p.serverLevel().removeBlock(at, false);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void thrownTridentsLookArrivesAndItsPartsAreRead() {
        ServerPlayer p = g.player();
        p.moveTo(-17.5, 64, -15.5, 0, 0);
        p.setItemInHand(InteractionHand.MAIN_HAND, trident());
        // Starts charging the trident; after 11 ticks, which is past vanilla's 10-tick minimum,
        // releasing it throws the trident.
        p.gameMode.useItem(p, p.serverLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        g.tick(11);
        p.releaseUsingItem();
        types().clear();
        g.tick(); // PartsTridentRenderer draws it
        // Takes the first trident within 64 blocks, so the test expects the one it just threw to
        // be there.
        ThrownTrident tt = p.serverLevel().getEntitiesOfClass(ThrownTrident.class, p.getBoundingBox().inflate(64)).get(0);
        // LOOKS is keyed by entity id and holds the part look that reached the client for that
        // trident.
        CompoundTag look = TridentRender.LOOKS.get(tt.getId());
        assertTrue(types().containsAll(List.of(layer("grip_wool"), layer("prongs_netherite"))));
        assertEquals(RodParts.Part.WOOL_GRIP, TridentRender.part(look, RodParts.Place.GRIP));
        assertEquals(RodParts.Part.NETHERITE_PRONGS, TridentRender.part(look, RodParts.Place.PRONGS));
        assertArrayEquals(rgb(DyeColor.LIME), TridentRender.woolColor(look));
        // A tag whose prongs value is not a valid id and which has no grip entry: part returns
        // null for both places, and woolColor falls back to white.
        CompoundTag other = new CompoundTag();
        other.putString("prongs", "Not A:valid id");
        assertNull(TridentRender.part(other, RodParts.Place.PRONGS));
        assertNull(TridentRender.part(other, RodParts.Place.GRIP));
        assertArrayEquals(rgb(DyeColor.WHITE), TridentRender.woolColor(other));
        tt.discard();
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
