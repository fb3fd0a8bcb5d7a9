/*
 * Places the fisherman table from its item, opens its menu and moves a rod, a line part and cod
 * into it from the hotbar, then breaks the block: the cod and the rod with its line still fitted
 * must drop, and no loose part may. Level, player, helpers and reset come from FishingJobsTest by
 * static import.
 */
package com.quavivik.skilltree.fishing;

import static com.quavivik.skilltree.fishing.FishingJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quavivik.skilltree.SkillTreeMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

class FishermanTableBlockTest {
    @Test
    void j11TablePlacedOpenedFittedAndBroken() {
        BlockPos floor = new BlockPos(900, 63, 0), at = floor.above();
        LV.setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        // Yaw 90 faces west toward the table, which is then placed facing east, back at the
        // player.
        p().moveTo(902.5, 64, 0.5, 90, 0); // east of it, looking west
        p().setItemInHand(MAIN, new ItemStack(SkillTreeMod.FISHERMAN_TABLE_ITEM.get()));
        G.useOn(floor);
        assertEquals(Direction.EAST, LV.getBlockState(at).getValue(FishermanTableBlock.FACING));
        p().setItemInHand(MAIN, ItemStack.EMPTY);
        G.useOn(at);
        FishermanTableMenu menu = assertInstanceOf(FishermanTableMenu.class, p().containerMenu);
        p().getInventory().setItem(1, new ItemStack(Items.FISHING_ROD));
        p().getInventory().setItem(2, part(RodParts.Part.IRON_LINE));
        p().getInventory().setItem(3, new ItemStack(Items.COD, 3));
        // Each pair picks up a hotbar stack from menu slot 45, 46 or 47 and drops it into table
        // slot 9, 12 or 0.
        for (int[] m : new int[][] {{45, 9}, {46, 12}, {47, 0}}) { // hotbar -> tool, line, storage slots
            menu.clicked(m[0], 0, ClickType.PICKUP, p());
            menu.clicked(m[1], 0, ClickType.PICKUP, p());
        }
        assertEquals(RodParts.Part.IRON_LINE, RodParts.part(menu.tool(), RodParts.Place.LINE));
        p().closeContainer();
        p().gameMode.destroyBlock(at);
        var drops = LV.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2)).stream().map(ItemEntity::getItem).toList();
        assertTrue(drops.stream().anyMatch(s -> s.is(Items.COD) && s.getCount() == 3));
        assertTrue(drops.stream().anyMatch(s -> RodParts.part(s, RodParts.Place.LINE) == RodParts.Part.IRON_LINE));
        assertTrue(drops.stream().noneMatch(s -> s.getItem() instanceof RodPartItem));
        // This class has no @AfterEach, so it clears the shared corner by hand.
        new FishingJobsTest().reset();
    }
}
