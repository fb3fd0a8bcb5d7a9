/*
 * Exercises archery parts. It fits parts at the fletching table through real menu clicks and
 * shoots part-fitted arrows from part-fitted bows, checking damage, speed, effects, the bounce and
 * client sync. It also covers the look code and NBT helpers, the spec modifiers in ArcherySpecs
 * and ArrowFx, and the draw-speed and double-shot perks. Tests share the host's operator player
 * and work at negative x; tidy clears that corner and the inventory after each test and returns
 * the player to 0.5, 64, 0.5.
 */
package com.quavivik.skilltree.archery;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.quavivik.skilltree.Books;
import com.quavivik.skilltree.SkillData;
import com.quavivik.skilltree.client.FletchingScreen;
import java.util.HashMap;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class ArcheryTest {
    final Game g = Game.get();
    /**
     * JUnit makes a new test instance per test, but Game.get() yields the same game and so the
     * same player each time.
     */
    final ServerPlayer p = g.player();

    @AfterEach void tidy() {
        p.getInventory().clearContent();
        p.moveTo(0.5, 64, 0.5, 0, 0);
        // Only entities at x below -10 are removed, leaving the rest of the world alone.
        for (var e : p.level().getAllEntities()) if (e != p && e.getX() < -10) e.discard(); // our corner
    }

    /**
     * An item stack with the given look written onto it.
     */
    ItemStack stack(Item i, int n, ArrowParts.Look l) { ItemStack s = new ItemStack(i, n); ArrowParts.write(s, l); return s; }

    List<Arrow> arrows() { return p.level().getEntitiesOfClass(Arrow.class, p.getBoundingBox().inflate(40)); }

    /**
     * Holds the bow, starts drawing through the server game mode, waits the given ticks and
     * releases; the arrow is then looked up in the world near the player.
     */
    Arrow shoot(ItemStack bow, int ticks) {
        p.setItemInHand(InteractionHand.MAIN_HAND, bow);
        p.gameMode.useItem(p, p.level(), bow, InteractionHand.MAIN_HAND);
        g.tick(ticks);
        p.releaseUsingItem();
        return arrows().get(0);
    }

    @Test void benchFitsPartsOntoArrows() {
        BlockPos pos = new BlockPos(-20, 64, -20);
        p.level().setBlockAndUpdate(pos, Blocks.FLETCHING_TABLE.defaultBlockState());
        // Stands next to the table so it is within reach when used.
        p.moveTo(-19.5, 64, -18.5, 0, 0);
        var inv = p.getInventory();
        inv.setItem(0, new ItemStack(Items.ARROW, 20));
        inv.setItem(1, new ItemStack(Items.IRON_NUGGET, 3));
        inv.setItem(2, new ItemStack(Items.BAMBOO, 2));
        inv.setItem(3, new ItemStack(Items.FLINT));
        g.useOn(p, pos);
        FletchingMenu m = assertInstanceOf(FletchingMenu.class, p.containerMenu);
        // menu slots: 0 centre, 1..3 parts, 4..30 inventory, 31..39 hotbar
        m.clicked(31, 0, ClickType.PICKUP, p); m.clicked(0, 0, ClickType.PICKUP, p); m.clicked(31, 0, ClickType.PICKUP, p);
        assertEquals(16, m.arrows().getCount());
        m.clicked(32, 0, ClickType.PICKUP, p); m.clicked(1, 0, ClickType.PICKUP, p);
        m.clicked(1, 0, ClickType.PICKUP, p); // the same tip again is refused, not used up
        m.clicked(32, 0, ClickType.PICKUP, p);
        // Hotbar slot 2 holds the bamboo; a shift-click fits it as the shaft without aiming at a
        // site.
        m.clicked(33, 0, ClickType.QUICK_MOVE, p);
        assertEquals(new ArrowParts.Look(1, 1, 0), ArrowParts.read(m.arrows()));
        m.clicked(34, 0, ClickType.PICKUP, p); m.clicked(1, 0, ClickType.PICKUP, p); // flint: plain tip again
        assertEquals(new ArrowParts.Look(0, 1, 0), ArrowParts.read(m.arrows()));
        assertEquals(2, inv.countItem(Items.IRON_NUGGET));
        assertEquals(1, inv.countItem(Items.BAMBOO));
        // One nugget and one bamboo were spent, and the flint is gone from both the inventory and
        // the tip site.
        assertEquals(0, inv.countItem(Items.FLINT) + m.slots.get(1).getItem().getCount());
        assertInstanceOf(FletchingScreen.class, g.mc.screen);
        // z -5.5 is 13 blocks from the table, far enough that one tick closes the menu.
        p.moveTo(-19.5, 64, -5.5, 0, 0); // walking away closes the bench, on the client too
        g.tick();
        assertNull(p.containerMenu);
        assertNull(g.mc.screen);
        // Closing hands the 16 fitted arrows back, so the total is again 20.
        assertEquals(20, inv.countItem(Items.ARROW));
        assertTrue(inv.items.stream().anyMatch(s -> s.getCount() == 16 && ArrowParts.read(s).shaft() == 1));
        // iron ingots fit a bow's limbs and grip: one shift-click fits one of them
        p.moveTo(-19.5, 64, -18.5, 0, 0);
        inv.clearContent();
        inv.setItem(0, new ItemStack(Items.BOW));
        inv.setItem(1, new ItemStack(Items.IRON_INGOT, 3));
        g.useOn(p, pos);
        m = (FletchingMenu) p.containerMenu;
        m.clicked(31, 0, ClickType.QUICK_MOVE, p);
        m.clicked(32, 0, ClickType.QUICK_MOVE, p);
        assertEquals(new BowParts.Look(1, 0, 0), BowParts.read(m.slots.get(0).getItem()));
        // The first ingot fits the limbs as value 1 and the other 2 stay in hotbar slot 1, menu
        // slot 32.
        assertEquals(2, m.slots.get(32).getItem().getCount());
        p.level().removeBlock(pos, false);
    }

    @Test void partShotFliesHitsAndReachesClient() {
        p.moveTo(-20.5, 64, -10.5, 0, 0);
        // A villager 8 blocks ahead; yaw 0 faces +z.
        LivingEntity target = EntityType.VILLAGER.create(p.level());
        target.moveTo(-20.5, 64, -2.5, 0, 0);
        p.level().addFreshEntity(target);
        ItemStack bow = new ItemStack(Items.BOW);
        BowParts.write(bow, new BowParts.Look(1, 1, 0)); // iron limbs: x1.25 speed, chain string: x1.2 damage
        p.getInventory().setItem(9, stack(Items.ARROW, 4, new ArrowParts.Look(4, 1, 2))); // glow tip, bamboo shaft, slime fletch
        // Clears recorded packets so only this shot's packets are checked.
        PacketDistributor.clearSent();
        Arrow a = shoot(bow, 20);
        // The vanilla base damage of 2.0 × 1.2 from the chain string gives 2.4.
        assertEquals(2.4, a.getBaseDamage(), 1e-9);
        // The 3.0 full-draw speed × 1.25 from the iron limbs × a further 1.3 from the fitted
        // parts, about 4.9 blocks a tick.
        assertEquals(3.0 * 1.25 * 1.3, a.getDeltaMovement().length(), 0.15);
        // A 20-tick draw is a full draw, which makes a critical arrow.
        assertTrue(a.isCritArrow());
        assertEquals(new ArrowParts.Look(4, 1, 2), ArcheryEvents.look(a));
        assertTrue(PacketDistributor.sent().stream().anyMatch(s -> s.target() == p && s.payload().type().id().getPath().equals("arrow_look")));
        g.tick(); // the client's copy arrives and gets its look
        assertEquals(new ArrowParts.Look(4, 1, 2), ArcheryEvents.look((AbstractArrow) g.mc.level.getEntity(a.getId())));
        // Two more ticks at about 4.9 blocks a tick cover the 8 blocks to the villager.
        g.tick(2);
        assertTrue(target.getHealth() < target.getMaxHealth());
        assertTrue(target.hasEffect(MobEffects.GLOWING));
        // Pitch 60 aims downward, so the next arrow meets the ground just in front.
        p.setXRot(60); // a slime-fletched arrow bounces off the ground once
        a = shoot(bow, 20);
        g.tick();
        assertTrue(ArcheryEvents.look(a).fletch() == 2 && a.getPersistentData().getCompound("FSTArrow").getBoolean("bounced"));
        assertTrue(a.getDeltaMovement().y > 0 && !a.isInGround());
        var tip = stack(Items.ARROW, 1, new ArrowParts.Look(4, 1, 0)).getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL);
        // With two fitted parts: 1 name + 1 title + 2 × 2 = 6 lines.
        assertEquals(6, tip.size(), tip.toString()); // name, title, two lines per fitted part
    }

    @Test void partCodesLooksAndSites() {
        // Codes are tip × 22 × 22 + shaft × 22 + fletch: 1 × 484 + 2 × 22 + 3 = 531.
        assertEquals(531, new ArrowParts.Look(1, 2, 3).code());
        assertEquals(531, new BowParts.Look(1, 2, 3).code());
        assertEquals(new ArrowParts.Look(1, 2, 3), ArrowParts.Look.ofCode(531));
        assertEquals(ArrowParts.Look.PLAIN, ArrowParts.Look.ofCode(-1));
        // Codes outside 0 to Tip.values().length × 484 - 1 fall back to PLAIN, as -1 does above.
        assertEquals(ArrowParts.Look.PLAIN, ArrowParts.Look.ofCode(ArrowParts.Tip.values().length * 22 * 22));
        CompoundTag t = new CompoundTag();
        t.putByte("t", (byte) 100); t.putByte("s", (byte) -3); t.putByte("f", (byte) 2);
        // The out-of-range tip 100 and shaft -3 fall back to 0, while the valid fletch 2 is kept.
        assertEquals(new ArrowParts.Look(0, 0, 2), ArrowParts.Look.load(t));
        ItemStack a = stack(Items.ARROW, 1, new ArrowParts.Look(1, 0, 0));
        ArrowParts.write(a, ArrowParts.Look.PLAIN);
        // Writing PLAIN leaves the stack identical to an unfitted arrow, so the two stack
        // together.
        assertTrue(ItemStack.isSameItemSameComponents(a, new ItemStack(Items.ARROW)));
        // partOf returns {place, value}: bamboo is place 1, the shaft, value 1.
        assertArrayEquals(new int[]{1, 1}, ArrowParts.partOf(Items.BAMBOO));
        assertNull(ArrowParts.partOf(Items.DIRT));
        // A return of -1 means the item is no part for that place; string is grip value 0.
        assertEquals(0, BowParts.partOf(BowParts.Place.GRIP, Items.STRING));
        assertEquals(-1, BowParts.partOf(BowParts.Place.LIMBS, Items.STRING));
        ItemStack bow = new ItemStack(Items.BOW), arrows = new ItemStack(Items.ARROW);
        // An empty centre accepts no part.
        assertEquals(-1, FletchingMenu.partFor(ItemStack.EMPTY, 0, new ItemStack(Items.IRON_NUGGET)));
        assertEquals(-1, FletchingMenu.partFor(arrows, 1, new ItemStack(Items.IRON_NUGGET))); // a tip on the shaft site
        // An iron ingot on bow site 0, the limbs, is value 1, while a nugget fits no bow site.
        assertEquals(1, FletchingMenu.partFor(bow, 0, new ItemStack(Items.IRON_INGOT)));
        assertEquals(-1, FletchingMenu.partFor(bow, 0, new ItemStack(Items.IRON_NUGGET)));
    }

    @Test void specsCompoundAndCap() {
        // Speed (1, 0, 0) lets each speed multiplier be read straight off x.
        Arrow a = new Arrow(p.level(), 0, 70, 0, new ItemStack(Items.ARROW), null);
        a.setOwner(p);
        a.setDeltaMovement(new Vec3(1, 0, 0));
        for (String k : new String[]{"arrow.shaft.iron_bars", "bow.limbs.amethyst", "arrow.shaft.piston", "arrow.fletch.leather",
                "arrow.shaft.chorus_plant", "bow.limbs.quartz", "arrow.shaft.amethyst_cluster", "bow.string.iron", "arrow.tip.nothing"})
            ArcherySpecs.shot(a, null, ItemStack.EMPTY, k);
        // Additions and multipliers apply in the order the keys are given: base 2 plus 3, × 1.1,
        // plus 0.5, × 1.1.
        assertEquals(((2 + 3) * 1.1 + 0.5) * 1.1, a.getBaseDamage(), 1e-9);
        // Speed 1 × 0.75 × 1.1 = 0.825.
        assertEquals(0.75 * 1.1, a.getDeltaMovement().x, 1e-9);
        CompoundTag d = a.getPersistentData();
        assertEquals(2.1f, d.getFloat("FSTKnock"), 1e-6);
        assertEquals(3, a.getPierceLevel());
        assertEquals(3, d.getInt("FSTZap"));
        assertTrue(a.isCritArrow());
        // Nine keys were applied but the list holds 8 entries.
        assertEquals(8, d.getList(ArcherySpecs.KEYS, 8).size());
        assertEquals(a.getBaseDamage(), d.getDouble("FSTBase"));
        Arrow b = new Arrow(p.level(), 0, 70, 0, new ItemStack(Items.ARROW), null);
        b.setBaseDamage(1.0);
        ArcherySpecs.shot(b, null, ItemStack.EMPTY, "arrow.shaft.scaffolding");
        assertEquals(0.5, b.getBaseDamage()); // floored
        LivingEntity weak = EntityType.VILLAGER.create(p.level());
        weak.setHealth(5);
        // Against a target at 5 health, the totem grip raises the base from 0.5 to 0.8.
        ArcherySpecs.shot(b, weak, ItemStack.EMPTY, "bow.grip.totem");
        assertEquals(0.8, b.getBaseDamage(), 1e-9);
        // sneak bonus: only on a mob not targeting the shooter
        var mob = (net.minecraft.world.entity.Mob) EntityType.VILLAGER.create(p.level());
        ArcherySpecs.shot(a, null, ItemStack.EMPTY, "arrow.fletch.wool");
        // The wool fletch turns 10 into 13 against a mob that is not targeting the shooter.
        assertEquals(13f, ArcherySpecs.amount(mob, a, 10f), 1e-4);
        mob.setTarget(p);
        assertEquals(10f, ArcherySpecs.amount(mob, a, 10f), 1e-4);
        // the XP mark lasts under 100 ticks
        ArcherySpecs.shot(b, null, ItemStack.EMPTY, "arrow.tip.lapis");
        ArcherySpecs.hurt(weak, b);
        long now = p.level().getGameTime();
        weak.getPersistentData().putLong("FSTXpAt", now - 99);
        assertEquals(1.3, ArrowFx.xpFactor(weak), 1e-9);
        weak.getPersistentData().putLong("FSTXpAt", now - 100);
        assertEquals(1.0, ArrowFx.xpFactor(weak), 1e-9);
        // Each of the three places adds its own share to the draw speed.
        assertEquals(0.25 + 0.2 + 0.15, ArrowFx.drawSpeed(new BowParts.Look(18, 5, 4)), 1e-9);
    }

    @Test void perksSpeedTheDrawAndDoubleTheShot() {
        // A copy of the loaded book JSON, restored in the finally block.
        var old = new HashMap<>(Books.raw());
        var raw = new HashMap<>(old);
        // A temporary book t:arch in which rank 1 gives draw_speed 0.7 and double_shot 1.
        raw.put("t:arch", JsonParser.parseString("{nodes:{t0:{effect:{type:perk,perk:draw_speed,amount:0.7}},"
                + "t1:{effect:{type:perk,perk:double_shot,amount:1}}}}").getAsJsonObject());
        Books.load(raw);
        try {
            SkillData.setRank(p, Books.skill("t:arch", "t0"), 1);
            SkillData.setRank(p, Books.skill("t:arch", "t1"), 1);
            // Yaw 180 faces -z, away from the other tests' targets.
            p.moveTo(-20.5, 64, 20.5, 180, 0);
            p.getInventory().setItem(9, new ItemStack(Items.ARROW, 64));
            // A fixed seed makes the double-shot roll repeatable.
            p.getRandom().setSeed(1);
            ItemStack bow = new ItemStack(Items.BOW);
            BowParts.write(bow, new BowParts.Look(2, 0, 0)); // bamboo limbs +0.3, with the perk a tick per tick
            assertTrue(shoot(bow, 10).isCritArrow()); // drawn 10 ticks count as 20
            // One more tick lets the second arrow appear.
            g.tick();
            assertEquals(2, arrows().size());
            // The extra arrow can be picked up only in creative mode, so the second shot yields no
            // arrow item.
            assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, arrows().get(1).pickup);
        } finally {
            // Drops the stored ranks so the temporary book's ranks do not stay on the shared
            // player.
            p.getPersistentData().remove("SkillTreeRanks2");
            // Runs even when an assertion fails, so later tests see the original books.
            Books.load(old);
        }
    }
}
