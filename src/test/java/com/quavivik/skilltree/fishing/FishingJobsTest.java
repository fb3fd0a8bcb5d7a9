/*
 * Shared fixture and tests for fishing and trident parts in the corner around x 880 to 930. Static
 * fields hold the game, overworld, area and main hand, and the helpers build part stacks, fitted
 * tools, fluid pools and tooltips; the other fishing test classes import them statically and call
 * reset themselves. Tests cast and reel rods in water and lava, throw and wield tridents, make a
 * villager a fisherman at the table, convert a fisher cottage's barrel and read tooltips. reset
 * runs after each test so each starts from the same empty corner.
 */
package com.quavivik.skilltree.fishing;

import static org.junit.jupiter.api.Assertions.*;

import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.client.TridentRender;
import com.quavivik.skilltree.fishing.RodParts.Part;
import java.util.List;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.*;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;
import standin.Game;

class FishingJobsTest {
    static final Game G = Game.get();
    static final ServerLevel LV = G.server.overworld();
    /**
     * The box that near and reset search, x 880 to 930, y 40 to 120, z -40 to 60, covering the
     * pools and tables.
     */
    static final AABB AREA = new AABB(880, 40, -40, 930, 120, 60);
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    static ServerPlayer p() { return G.player(); }

    static ItemStack part(Part p) { return new ItemStack(SkillTreeMod.PARTS.get(p).get()); }

    static ItemStack tool(Item item, Part... parts) {
        ItemStack t = new ItemStack(item);
        RodParts.write(t, java.util.Arrays.stream(parts).map(FishingJobsTest::part).toList());
        return t;
    }

    /**
     * A 13 by 19 basin at x 896 to 908, z 6 to 24: stone floor at y 62, and at y 63 a stone ledge
     * for z 6 to 9 with the fluid beyond; the player stands on the ledge at z 8.5 facing +z at the
     * given pitch.
     */
    static void pool(Block fluid, float pitch) {
        for (int x = 896; x <= 908; x++)
            for (int z = 6; z <= 24; z++) {
                LV.setBlock(new BlockPos(x, 62, z), Blocks.STONE.defaultBlockState(), 3);
                LV.setBlock(new BlockPos(x, 63, z), (z < 10 ? Blocks.STONE : fluid).defaultBlockState(), 3);
            }
        p().moveTo(902.5, 64, 8.5, 0, pitch);
    }

    static <T extends Entity> List<T> near(Class<T> c) { return LV.getEntitiesOfClass(c, AREA); }

    /**
     * Uses the stack from the main hand, which casts a rod or reels in an out hook, or starts
     * drawing a trident.
     */
    static void use(ItemStack st) {
        p().setItemInHand(MAIN, st);
        p().gameMode.useItem(p(), LV, st, MAIN);
    }

    static List<String> tip(ItemStack st) {
        return st.getTooltipLines(Item.TooltipContext.EMPTY, p(), TooltipFlag.NORMAL).stream().map(c -> c.getString()).toList();
    }

    @AfterEach
    void reset() {
        // getEntities leaves out the given player, so everything else in the area goes; the item
        // use stops and any hook is discarded before the inventory empties.
        LV.getEntities(p(), AREA, e -> true).forEach(Entity::discard);
        p().stopUsingItem();
        if (p().fishing != null) p().fishing.discard();
        p().getInventory().clearContent();
        // Clears only y 62 to 66 over x 880 to 930, z -10 to 40, which holds the pools, ledge and
        // tables.
        for (BlockPos b : BlockPos.betweenClosed(880, 62, -10, 930, 66, 40)) LV.setBlock(b, Blocks.AIR.defaultBlockState(), 3);
        // Clear weather for 6000 ticks with no rain or thunder, so rain bonuses start off; the
        // last tick applies everything.
        LV.setWeatherParameters(6000, 0, false, false);
        p().moveTo(0.5, 64, 0.5, 0, 0);
        G.tick();
    }

    @Test
    void j12PartsChangeCastReelAndCatch() {
        pool(Blocks.WATER, 30);
        use(tool(Items.FISHING_ROD, Part.GOLDEN_GRIP, Part.REDSTONE_REEL, Part.SILK_LINE, Part.BLAZE_TIP, Part.ENDER_BOBBER));
        // Lure speed is counted in ticks, 100 per lure level, so 300 is three levels from the
        // parts.
        assertEquals(300, p().fishing.getLureSpeed());
        int orbs = 0;
        // Waits up to 900 ticks for the hook to go, keeping the XP orb count seen after the last
        // tick.
        for (int i = 0; i < 900 && p().fishing != null; i++) { G.tick(); orbs = near(ExperienceOrb.class).size(); }
        assertNull(p().fishing);
        assertTrue(orbs >= 2);
        var inv = p().getInventory().items.stream().filter(s -> !s.isEmpty() && !s.is(Items.FISHING_ROD)).toList();
        assertTrue(inv.stream().noneMatch(s -> s.is(Items.COD) || s.is(Items.SALMON)));
        // No raw cod or salmon may reach the inventory; something besides the rod must be there,
        // or cooked fish must lie nearby.
        assertTrue(!inv.isEmpty() || near(ItemEntity.class).stream().anyMatch(e -> e.getItem().is(Items.COOKED_COD) || e.getItem().is(Items.COOKED_SALMON)),
                () -> near(ItemEntity.class).stream().map(e -> e.getItem().toString()).toList().toString());
    }

    @Test
    void j12LavaLineFishesInLava() {
        pool(Blocks.LAVA, 30);
        ItemStack rod = tool(Items.FISHING_ROD, Part.NETHERITE_LINE, Part.DIAMOND_REEL);
        use(rod);
        // Waits up to 600 ticks for the hook's LavaBite value to turn nonzero; the second use then
        // reels in and must drop one of the listed nether items.
        for (int i = 0; i < 600 && p().fishing.getPersistentData().getInt("LavaBite") == 0; i++) G.tick();
        assertTrue(p().fishing.isInLava() && p().fishing.getPersistentData().getInt("LavaBite") > 0);
        use(rod);
        assertTrue(near(ItemEntity.class).stream().anyMatch(e -> List.of(Items.MAGMA_CREAM, Items.BLAZE_ROD, Items.OBSIDIAN,
                Items.GOLD_NUGGET, Items.QUARTZ, Items.NETHERITE_SCRAP, Items.ANCIENT_DEBRIS).contains(e.getItem().getItem())));
    }

    @Test
    void j13TridentLoyaltyLookProngsReachHit() {
        pool(Blocks.WATER, 30);
        use(tool(Items.TRIDENT, Part.ENDER_WRAP, Part.PRISMARINE_PRONGS));
        G.tick(12);
        p().releaseUsingItem();
        ThrownTrident tt = near(ThrownTrident.class).get(0);
        assertEquals(3, TridentParts.loyalty(tt));
        assertTrue(TridentRender.LOOKS.get(tt.getId()).contains("prongs"));
        // Up to 40 ticks for the trident to be marked Looted; by then an item must lie in the
        // area.
        for (int i = 0; i < 40 && !tt.getPersistentData().getBoolean("Looted"); i++) G.tick();
        assertFalse(near(ItemEntity.class).isEmpty());
        p().setItemInHand(MAIN, tool(Items.TRIDENT, Part.EXTENDED_GRIP));
        G.tick();
        // The extended grip has to raise entity reach to 6.0 once a tick has applied the held
        // item.
        assertEquals(6.0, p().getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        p().setItemInHand(MAIN, tool(Items.TRIDENT, Part.FROST_GRIP, Part.DIAMOND_PRONGS));
        var pig = EntityType.PIG.create(LV);
        pig.moveTo(902.5, 64, 12.5, 0, 0);
        LV.addFreshEntity(pig);
        pig.hurt(p().damageSources().playerAttack(p()), 2);
        // A 2-damage hit with frost grip and diamond prongs must take 5 health and freeze the pig
        // for at least 300 ticks.
        assertEquals(5, pig.getMaxHealth() - pig.getHealth(), 1e-4);
        assertTrue(pig.getTicksFrozen() >= 300);
        // netherite prongs catch in lava, purpur prongs when falling clear of the End island
        reset();
        pool(Blocks.LAVA, 30);
        use(tool(Items.TRIDENT, Part.NETHERITE_PRONGS));
        G.tick(12);
        p().releaseUsingItem();
        // Placed at 0, -4, 0 in the End, below the island, so it falls clear of it.
        ThrownTrident et = new ThrownTrident(G.server.getLevel(Level.END), p(), tool(Items.TRIDENT, Part.ENDER_WRAP, Part.PURPUR_PRONGS));
        et.setPos(0, -4, 0);
        et.level().addFreshEntity(et);
        // Up to 60 ticks until both tridents are gone; both must be back in the inventory with one
        // nether and one End loot item.
        for (int i = 0; i < 60 && !(et.isRemoved() && near(ThrownTrident.class).isEmpty()); i++) G.tick();
        var inv = p().getInventory().items.stream().map(ItemStack::getItem).toList();
        assertEquals(2, java.util.Collections.frequency(inv, Items.TRIDENT));
        assertTrue(inv.stream().anyMatch(List.of(Items.MAGMA_CREAM, Items.BLAZE_ROD, Items.OBSIDIAN, Items.GOLD_NUGGET,
                Items.QUARTZ, Items.NETHERITE_SCRAP, Items.ANCIENT_DEBRIS)::contains));
        assertTrue(inv.stream().anyMatch(List.of(Items.CHORUS_FRUIT, Items.ENDER_PEARL, Items.END_STONE,
                Items.POPPED_CHORUS_FRUIT, Items.SHULKER_SHELL, Items.DRAGON_BREATH)::contains));
    }

    @Test
    void j13TurtleGripParriesStickyGripRiptides() {
        pool(Blocks.WATER, 0);
        use(tool(Items.TRIDENT, Part.TURTLE_GRIP));
        G.tick(12);
        var pig = EntityType.PIG.create(LV);
        pig.moveTo(902.5, 64, 9.5, 0, 0);
        LV.addFreshEntity(pig);
        // The pig in front, the turtle grip held up: hurt returns false; yaw 180 puts the pig
        // behind and the hit lands.
        assertFalse(p().hurt(p().damageSources().mobAttack(pig), 4)); // from the front: parried
        p().setYRot(180);
        assertTrue(p().hurt(p().damageSources().mobAttack(pig), 4)); // from behind
        p().releaseUsingItem();
        // sticky grip: on dry land a plain throw, in water a riptide
        p().moveTo(902.5, 64, 8.5, 0, 30);
        use(tool(Items.TRIDENT, Part.STICKY_GRIP));
        G.tick(12);
        p().releaseUsingItem();
        assertEquals(1, near(ThrownTrident.class).size());
        // At y 63, z 12.5 the player is inside the water, so the sticky grip launches along +z
        // instead of throwing, and the count stays at the 1 trident from the dry throw.
        p().moveTo(902.5, 63, 12.5, 0, 0);
        use(tool(Items.TRIDENT, Part.STICKY_GRIP));
        G.tick(12);
        p().releaseUsingItem();
        assertTrue(p().isAutoSpinAttack() && p().getDeltaMovement().z > 2);
        assertEquals(1, near(ThrownTrident.class).size());
        p().setDeltaMovement(Vec3.ZERO);
        p().setHealth(p().getMaxHealth());
    }

    @Test
    void j14JobSiteVillagerAndCottage() {
        assertTrue(FishermanPoi.ACTIVE);
        pool(Blocks.STONE, 0);
        BlockPos t = new BlockPos(905, 64, 12);
        LV.setBlock(t, SkillTreeMod.FISHERMAN_TABLE.get().defaultBlockState(), 3);
        Villager v = EntityType.VILLAGER.create(LV);
        v.moveTo(903.5, 64, 12.5, 0, 0);
        LV.addFreshEntity(v);
        // With the flag off, the fallback path must make the villager a fisherman within 41 ticks
        // and the table's claimant; finally restores the flag even if a tick throws.
        FishermanPoi.ACTIVE = false; // fallback mode
        try { G.tick(41); } finally { FishermanPoi.ACTIVE = true; }
        assertEquals(VillagerProfession.FISHERMAN, v.getVillagerData().getProfession());
        assertEquals(v.getUUID(), ((FishermanTableBlockEntity) LV.getBlockEntity(t)).claimant);
        // a fisher cottage in a new chunk (out of every player's view)
        Registry<Structure> reg = LV.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // Registers a village_plains structure and a start in chunk 120, 2 (block x 1920 to 1935)
        // whose only piece is a fisher cottage bounded by 1920 to 1926 and 32 to 38.
        Structure village = Registry.register(reg, ResourceLocation.parse("village_plains"), new Structure());
        StructurePoolElement el = new StructurePoolElement(ResourceLocation.parse("village/plains/houses/plains_fisher_cottage_1"));
        LV.structureManager().addStart(new StructureStart(village, new ChunkPos(120, 2),
                List.of(new PoolElementStructurePiece(el, new BlockPos(1920, 63, 32), new BoundingBox(1920, 63, 32, 1926, 66, 38)))));
        BlockPos b1 = new BlockPos(1921, 64, 33), b2 = new BlockPos(1924, 64, 36);
        LV.setBlock(b1, Blocks.BARREL.defaultBlockState(), 3);
        LV.setBlock(b2, Blocks.BARREL.defaultBlockState(), 3);
        LV.getChunk(120, 2);
        // Loading that chunk must turn the first barrel into a fisherman table with its loot table
        // and keep the second barrel; up to 3000 ticks are allowed.
        for (int i = 0; i < 3000 && LV.getBlockState(b1).is(Blocks.BARREL); i++) G.tick(); // new chunks are handled 4 a tick
        assertTrue(LV.getBlockState(b1).is(SkillTreeMod.FISHERMAN_TABLE.get()) && LV.getBlockState(b2).is(Blocks.BARREL));
        assertEquals("skilltree:chests/fisherman_table", ((FishermanTableBlockEntity) LV.getBlockEntity(b1)).getLootTable().location().toString());
    }

    @Test
    void j15TooltipsAndNames() {
        List<String> t = tip(tool(Items.FISHING_ROD, Part.SILK_LINE, Part.NETHERITE_GRIP));
        // The tooltip opens with the item name and the Installed parts heading; part names are
        // indented one space and their effect lines appear too.
        assertEquals(List.of("Fishing Rod", "Installed parts:"), t.subList(0, 2));
        assertTrue(t.containsAll(List.of(" Netherite Grip", " Silk Line", "+1 Lure", "75% chance to save durability")));
        ItemStack wool = part(Part.WOOL_GRIP);
        // The wool grip's Color string is put in front of its name, and in parentheses after it in
        // a trident's part list.
        StackNbt.putString(wool, "Color", "red");
        assertEquals("Red Wool Grip", wool.getHoverName().getString());
        ItemStack tr = new ItemStack(Items.TRIDENT);
        RodParts.write(tr, List.of(wool));
        assertTrue(tip(tr).containsAll(List.of(" Wool Grip (Red)", "Tenderness: soft and dyeable")));
    }
}
