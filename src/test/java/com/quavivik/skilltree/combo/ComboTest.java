/*
 * Drives the combo features through the shared test game: parts on arrows, bows, rods and tridents
 * resolve to named combos, a Chronos shot freezes a villager under a clock display, a reloaded
 * statue still shatters, mastery counts awaken once at their thresholds, and the tick scheduler
 * runs queued tasks per level. Tests that spawn things work near x 1100, and tidy after each test
 * clears what they leave there.
 */
package com.quavivik.skilltree.combo;

import static org.junit.jupiter.api.Assertions.*;

import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.archery.ArcheryEvents;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.archery.BowParts.Grip;
import com.quavivik.skilltree.archery.BowParts.Limbs;
import com.quavivik.skilltree.archery.BowParts.Str;
import com.quavivik.skilltree.fishing.RodParts.Part;
import com.quavivik.skilltree.fishing.RodParts;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class ComboTest {
    final Game g = Game.get();
    final ServerPlayer p = g.player();
    final ServerLevel lv = p.serverLevel();

    /**
     * Empties the inventory, puts the player back at the origin and discards every entity east of
     * x 1050 except the player, so villagers, arrows, displays and drops never reach the next
     * test.
     */
    @AfterEach void tidy() {
        p.getInventory().clearContent();
        p.moveTo(0.5, 64, 0.5, 0, 0);
        for (var e : lv.getAllEntities()) if (e != p && e.getX() > 1050) e.discard(); // our corner
    }

    /**
     * Each Part becomes a stack of its registered item from SkillTreeMod.PARTS, and RodParts.write
     * puts the whole list on a fresh tool; with no parts the list is empty.
     */
    static ItemStack tool(Item base, Part... parts) {
        ItemStack t = new ItemStack(base);
        RodParts.write(t, Stream.of(parts).map(x -> new ItemStack(SkillTreeMod.PARTS.get(x).get())).toList());
        return t;
    }

    /**
     * The look stores enum ordinals, so the stored numbers follow the declaration order of Limbs,
     * Str and Grip.
     */
    static BowParts.Look bow(Limbs l, Str s, Grip g) { return new BowParts.Look(l.ordinal(), s.ordinal(), g.ordinal()); }

    /**
     * Plain tooltip strings from an empty context and the non-advanced flag, so asserts can match
     * whole lines.
     */
    List<String> tip(ItemStack s) {
        return s.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /**
     * Draws the held bow for 20 ticks, a full draw in the game, then releases it and gives the
     * arrow 4 ticks to fly and hit.
     */
    void shoot() {
        p.gameMode.useItem(p, lv, p.getMainHandItem(), net.minecraft.world.InteractionHand.MAIN_HAND);
        g.tick(20);
        p.releaseUsingItem();
        g.tick(4);
    }

    /**
     * The stone floor at y 63 spans x 1095 to 1105 and z -3 to 12, holding both the player at z
     * 0.5 and the villager at z 6.5; yaw 0 faces +z, straight at the villager.
     */
    @Test void chronosShotFreezesTheMobAndItsKillCountsMastery() {
        for (int x = 1095; x <= 1105; x++) for (int z = -3; z <= 12; z++)
            lv.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        p.moveTo(1100.5, 64, 0.5, 0, 0);
        Villager v = EntityType.VILLAGER.create(lv);
        v.moveTo(1100.5, 64, 6.5, 0, 0);
        lv.addFreshEntity(v);
        ItemStack b = new ItemStack(Items.BOW);
        BowParts.write(b, bow(Limbs.END_ROD, Str.ECHO, Grip.CLOCK));
        // Slot 9, the first slot above the hotbar, holds the ammunition; four arrows cover both
        // shots.
        p.getInventory().setItem(9, new ItemStack(Items.ARROW, 4));
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, b);
        shoot();
        assertTrue(v.isNoAi() && v.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        Display clock = lv.getEntitiesOfClass(Display.ItemDisplay.class, v.getBoundingBox().inflate(3)).get(0);
        assertTrue(clock.getTags().contains(Fx3D.TAG));
        assertEquals("minecraft:clock", clock.getDisplayData().getCompound("item").getString("id"));
        // Type 5 is the NBT float tag, so this reads the first scale component of the display's
        // transformation.
        assertEquals(1.2f, clock.getDisplayData().getCompound("transformation").getList("scale", 5).getFloat(0), 1e-6);
        g.tick(45); // the 40-tick freeze ends and the clock is culled
        assertFalse(v.isNoAi());
        assertTrue(clock.isRemoved());
        // The first hit only froze the villager, so nothing counted yet; at 1 health the second
        // shot kills it and the count reaches 1 against the bow threshold of 100.
        assertEquals(0, Combo.mastery(p.getMainHandItem()));
        v.setHealth(1);
        shoot();
        assertTrue(v.isDeadOrDying());
        assertEquals(1, Combo.mastery(p.getMainHandItem()));
        List<String> t = tip(p.getMainHandItem());
        assertTrue(t.contains("Legendary: Chronos") && t.contains("Awakening: 1 / 100 kills"), t.toString());
    }

    @Test void statueLoadedBackFromDiskStillShatters() {
        Villager v = EntityType.VILLAGER.create(lv);
        v.moveTo(1100.5, 64, 20.5, 0, 0);
        lv.addFreshEntity(v);
        // The villager becomes a statue before it is saved, so the statue state has to travel in
        // its saved data.
        ComboFx.statue(lv, v, p, false);
        // its chunk unloads and loads again: a new object from the saved data joins the level
        CompoundTag saved = new CompoundTag();
        v.save(saved);
        v.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        Villager back = EntityType.VILLAGER.create(lv);
        back.load(saved);
        lv.addFreshEntity(back);
        assertTrue(back.isNoAi());
        // Within 605 ticks the reloaded statue has to be gone and leave a gold nugget where it
        // stood.
        g.tick(605);
        assertTrue(back.isRemoved());
        assertTrue(lv.getEntitiesOfClass(ItemEntity.class, back.getBoundingBox().inflate(2)).stream().anyMatch(e -> e.getItem().is(Items.GOLD_NUGGET)));
    }

    @Test void combosResolveFromTheirParts() {
        var tempest = new ArrowParts.Look(ArrowParts.Tip.COPPER.ordinal(), ArrowParts.Shaft.LIGHTNING_ROD.ordinal(),
                ArrowParts.Fletch.GLOW_INK.ordinal());
        assertEquals(Combo.TEMPEST, Combo.of(tempest));
        // Fletch ordinal 0 in place of glow ink gives no combo, so all three parts count.
        assertNull(Combo.of(new ArrowParts.Look(tempest.tip(), tempest.shaft(), 0)));
        ItemStack b = new ItemStack(Items.BOW), stick = new ItemStack(Items.STICK);
        BowParts.write(b, bow(Limbs.BONE, Str.SPIDER_EYE, Grip.MELON));
        BowParts.write(stick, bow(Limbs.BONE, Str.SPIDER_EYE, Grip.MELON));
        assertEquals(Combo.VAMPIRE, Combo.ofBow(b));
        assertNull(Combo.ofBow(stick)); // only bows
        assertEquals(Combo.STORMCATCHER, Combo.ofTool(tool(Items.FISHING_ROD, Part.COPPER_HANDLE, Part.COPPER_LINE, Part.COPPER_BOBBER), lv));
        assertNull(Combo.ofTool(tool(Items.FISHING_ROD, Part.COPPER_HANDLE, Part.COPPER_LINE), lv)); // a listed place empty
        ItemStack zeus = tool(Items.TRIDENT, Part.COPPER_GRIP, Part.COPPER_PRONGS);
        assertEquals(Combo.ZEUS, Combo.ofTool(zeus, null)); // no level: the enchant is not asked
        assertNull(Combo.ofTool(zeus, lv)); // no channeling
        zeus.enchant(lv.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(
                ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("channeling"))), 1);
        assertTrue(Combo.is(zeus, lv, Combo.ZEUS));
    }

    @Test void masteryAwakensAtItsThresholdOnce() {
        ItemStack rod = new ItemStack(Items.FISHING_ROD), b = new ItemStack(Items.BOW), tri = new ItemStack(Items.TRIDENT);
        BowParts.write(b, bow(Limbs.DIAMOND, Str.IRON, Grip.SPYGLASS)); // Deadeye
        // From 198 and 98, three catch-and-kill rounds end at 201 and 101, crossing 200 and 100
        // once each, which must give exactly two awakening messages; clearMessages drops any older
        // ones first.
        ArcheryEvents.setCount(rod, Combo.MASTERY, 198);
        ArcheryEvents.setCount(b, Combo.MASTERY, 98);
        Villager v = EntityType.VILLAGER.create(lv);
        Arrow a = new Arrow(lv, 0, 70, 0, new ItemStack(Items.ARROW), null);
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, b);
        assertTrue(tip(b).contains("Awakening: 98 / 100 kills"));
        g.clearMessages();
        // Each round logs one catch on the rod and one arrow kill by the player while the bow is
        // held, so the kill counts on the bow.
        for (int i = 0; i < 3; i++) { ComboFx.fished(p, rod, null, List.of()); ComboFx.death(v, a, p); }
        assertEquals(List.of(201, 101), List.of(Combo.mastery(rod), Combo.mastery(b)));
        // rods awaken at 200 catches, bows at 100 kills: one message each, on the crossing
        assertEquals(2, g.messages().stream().filter(m -> m.endsWith("has awakened!")).count(), g.messages().toString());
        assertTrue(tip(b).contains("Awakened"));
        Arrow shot = new Arrow(lv, 0, 70, 0, new ItemStack(Items.ARROW), null);
        ComboFx.bowShot(shot, p, b, new ItemStack(Items.ARROW));
        assertTrue(shot.getPersistentData().getBoolean("FSTBowAwake"));
        ComboFx.death(v, p, p); // a melee kill does not count on a held bow...
        assertEquals(101, Combo.mastery(b));
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, tri);
        ComboFx.death(v, p, p); // ...but on a held trident
        assertEquals(1, Combo.mastery(tri));
    }

    @Test void schedulerRunsEachLevelsTasksOnItsTicks() {
        List<String> log = new ArrayList<>();
        ComboFx.later(lv, 2, () -> log.add("later"));
        ComboFx.later(g.server.getLevel(Level.NETHER), 0, () -> log.add("nether"));
        ComboFx.every(lv, (l, age) -> {
            log.add("every" + age);
            if (age == 1) ComboFx.later(l, 0, () -> log.add("nested")); // first runs on the next tick
            return age >= 2;
        });
        ComboFx.every(lv, (l, age) -> { log.add("boom"); throw new IllegalStateException(); }); // dropped
        g.tick(5);
        // Ages 0, 1 and 2 come on successive ticks; boom throws on its first run and never logs
        // again while the other tasks go on; nested, queued with delay 0 at age 1, logs after
        // every2; returning true at age 2 ends the repeating task, so five ticks give no every3.
        assertEquals(List.of("every0", "boom", "nether", "every1", "later", "every2", "nested"), log);
    }
}
