/*
 * Checks the part rules mostly off the game loop: reading parts back, the bench's unpack into
 * slots, which places and parts a tool accepts, and bonus sums under weather and time of day, then
 * the lure cap seen on real casts.
 */
package com.quavivik.skilltree.fishing;

import static com.quavivik.skilltree.fishing.FishingJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.fishing.RodParts.Part;
import com.quavivik.skilltree.fishing.RodParts.Place;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class RodRulesTest {
    @Test
    void packUnpackAndFits() {
        // Two grips are given; the first, cloth, is the one read back.
        ItemStack rod = tool(Items.FISHING_ROD, Part.CLOTH_GRIP, Part.STICKY_GRIP, Part.IRON_LINE);
        assertEquals(Part.CLOTH_GRIP, RodParts.part(rod, Place.GRIP));
        SimpleContainer bench = new SimpleContainer(8);
        bench.setItem(0, rod);
        // Unpacking the rod in slot 0 puts its line in slot 3 and leaves slots 2 and 6 empty.
        FishermanTableBlockEntity.unpack(bench);
        assertTrue(ItemStack.matches(bench.getItem(3), part(Part.IRON_LINE)) && bench.getItem(2).isEmpty() && bench.getItem(6).isEmpty());
        ItemStack wool = part(Part.WOOL_GRIP), tr = new ItemStack(Items.TRIDENT);
        StackNbt.putString(wool, "Color", "lime");
        RodParts.write(tr, List.of(wool, part(Part.NAUTILUS_PRONGS)));
        bench.setItem(0, tr);
        FishermanTableBlockEntity.unpack(bench);
        assertTrue(bench.getItem(1).isEmpty() && ItemStack.matches(bench.getItem(7), part(Part.NAUTILUS_PRONGS)));
        assertEquals("lime", StackNbt.getString(bench.getItem(6), "Color"));
        // Copying the rod's part tag onto the trident leaves the trident's grip place reading
        // null.
        StackNbt.put(tr, RodParts.TAG, StackNbt.element(rod, RodParts.TAG));
        assertNull(RodParts.part(tr, Place.GRIP));
        assertTrue(Part.NETHERITE_GRIP.fits(tr) && Part.NETHERITE_GRIP.fits(rod) && !Part.NETHERITE_GRIP.fits(new ItemStack(Items.STICK)));
        assertTrue(RodParts.accepts(rod, Place.BOBBER) && !RodParts.accepts(rod, Place.PRONGS) && !RodParts.accepts(tr, Place.REEL));
        // Writing no parts removes the tag altogether.
        RodParts.write(rod, List.of());
        assertNull(StackNbt.element(rod, RodParts.TAG));
    }

    @Test
    void specSumsAndCaps() {
        ItemStack lure = tool(Items.FISHING_ROD, Part.DIAMOND_REEL, Part.SILK_LINE, Part.SLIME_BOBBER, Part.LEATHER_HANDLE);
        // Four parts sum to lure 6, above the cast cap of lure 5 checked below.
        assertEquals(6, RodParts.lureBonus(lure));
        ItemStack rain = tool(Items.FISHING_ROD, Part.PRISMARINE_LINE, Part.COPPER_BOBBER);
        LV.setWeatherParameters(0, 6000, true, false);
        // The rain parts add nothing without a level and 2 when the level is raining.
        assertEquals(0, RodParts.lureBonus(rain));
        assertEquals(2, RodParts.lureBonus(rain, LV));
        LV.setWeatherParameters(6000, 0, false, false);
        ItemStack night = tool(Items.FISHING_ROD, Part.GLOW_LINE, Part.DARK_OAK_HANDLE, Part.DIAMOND_BOBBER);
        long time = LV.getDayTime();
        // Day time 18000 is midnight, so the night parts' luck rises from 3 to 5 once the level is
        // given.
        LV.setDayTime(18000);
        assertEquals(3, RodParts.luckBonus(night));
        assertEquals(5, RodParts.luckBonus(night, LV));
        LV.setDayTime(time);
        assertEquals(0.53, RodParts.doubleCatchChance(tool(Items.FISHING_ROD, Part.NETHERITE_TIP, Part.TNT_BOBBER, Part.IRON_REEL)), 1e-9);
        assertEquals(1.38, RodSpecs.cast(tool(Items.FISHING_ROD, Part.SLIME_TIP, Part.OAK_BOBBER)), 1e-9);
        assertEquals(11, RodSpecs.xp(tool(Items.FISHING_ROD, Part.EMERALD_HANDLE, Part.LAPIS_REEL, Part.CHERRY_TIP, Part.LAPIS_BOBBER)));
        use(lure);
        assertEquals(500, p().fishing.getLureSpeed()); // in ticks, capped at lure 5
        p().fishing.discard();
        ItemStack enchanted = tool(Items.FISHING_ROD, Part.SILK_LINE, Part.SLIME_BOBBER);
        enchanted.enchant(LV.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(
                ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("lure"))), 1);
        use(enchanted);
        assertEquals(300, p().fishing.getLureSpeed()); // Lure I and two from the parts
        // This class has no @AfterEach, so the hook and the corner are cleared by hand.
        new FishingJobsTest().reset();
    }
}
