/*
 * Checks what the REI plugin registers in the running game: five categories with their
 * workstations, the displays in each category, the click areas on the two table screens, and the
 * layout and drawing of one display per category. For every display, the output stack is read back
 * through the mod's own parsers (Combo detection, ArrowParts, BowParts, RodParts), so each
 * display's result must really carry the combo or part that it shows. The expected display counts
 * are worked out from the part enums, not fixed numbers.
 */
package com.quavivik.skilltree.client.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.client.FishermanTableScreen;
import com.quavivik.skilltree.client.FletchingScreen;
import com.quavivik.skilltree.combo.Combo;
import com.quavivik.skilltree.fishing.RodPartItem;
import com.quavivik.skilltree.fishing.RodParts;
import java.util.List;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Game;

class FstReiPluginTest {
    /**
     * side 0 picks the input entries and any other value picks the outputs; the result is the
     * first stack of entry i.
     */
    static ItemStack in(Display d, int side, int i) {
        return (ItemStack) (side == 0 ? d.getInputEntries() : d.getOutputEntries()).get(i).get(0).getValue();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void viewerHoldsThePluginsCategoriesDisplaysAndClickAreas() {
        Game g = Game.get();
        var rei = g.rei;
        var ids = List.of(FstReiPlugin.COMBOS, FstReiPlugin.ARROWS, FstReiPlugin.BOWS, FstReiPlugin.RODS, FstReiPlugin.TRIDENTS);
        assertEquals(5, rei.categories().size());
        // COMBOS has two workstations, each of the other four categories has one, and for BOWS
        // that one is the fletching table.
        assertEquals(2, rei.categories().getWorkstations(FstReiPlugin.COMBOS).size());
        for (var id : ids.subList(1, 5)) assertEquals(1, rei.categories().getWorkstations(id).size(), id.toString());
        assertEquals(Items.FLETCHING_TABLE, ((ItemStack) rei.categories().getWorkstations(FstReiPlugin.BOWS).get(0).getValue()).getItem());

        // Combos: the result is the combo the mod's own detection recognises.
        var combos = rei.displays().get(FstReiPlugin.COMBOS);
        assertEquals(Combo.values().length, combos.size());
        for (var d : combos) {
            ItemStack res = in(d, 1, 0);
            // Each combo kind is recognised by a different reader: arrows through their parsed
            // look, bows through ofBow, and all other kinds through ofTool with a null second
            // argument.
            Combo found = switch (d.combo.kind) {
                case ARROW -> Combo.of(ArrowParts.read(res));
                case BOW -> Combo.ofBow(res);
                default -> Combo.ofTool(res, null);
            };
            assertEquals(d.combo, found, d.combo.name());
        }

        // Rod and trident parts: one display per fitting part; the result carries that part.
        long rods = 0, tridents = 0;
        // A part that fits both counts once for rods and once for tridents; a TRIDENT-only part is
        // left out of rods, and a ROD-only part is left out of tridents.
        for (var p : RodParts.Part.values()) {
            if (p.fits != RodParts.Fits.TRIDENT) rods++;
            if (p.fits != RodParts.Fits.ROD) tridents++;
        }
        assertEquals(rods, rei.displays().get(FstReiPlugin.RODS).size());
        assertEquals(tridents, rei.displays().get(FstReiPlugin.TRIDENTS).size());
        for (var id : List.of(FstReiPlugin.RODS, FstReiPlugin.TRIDENTS))
            for (var d : rei.displays().get(id)) {
                // Input 1 is the part item and input 0 is the base item it is fitted to.
                RodParts.Part part = ((RodPartItem) in(d, 0, 1).getItem()).part;
                assertEquals(id == FstReiPlugin.RODS ? Items.FISHING_ROD : Items.TRIDENT, in(d, 0, 0).getItem());
                assertEquals(part, RodParts.part(in(d, 1, 0), part.place), part.name());
            }

        // Arrow and bow parts: every non-plain variant, and the result reads back as that part.
        int arrows = 0, bows = 0;
        // Each place yields count() − 1 displays, leaving out its plain variant: a place with 4
        // variants gives 3.
        for (var pl : ArrowParts.Place.values()) arrows += pl.count() - 1;
        for (var pl : BowParts.Place.values()) bows += pl.count() - 1;
        var ad = rei.displays().get(FstReiPlugin.ARROWS);
        var bd = rei.displays().get(FstReiPlugin.BOWS);
        assertEquals(arrows, ad.size());
        assertEquals(bows, bd.size());
        for (var d : ad) {
            int[] at = ArrowParts.partOf(in(d, 0, 1).getItem());
            var pl = ArrowParts.Place.values()[at[0]];
            // The arrow output is a stack of 16.
            assertEquals(16, in(d, 1, 0).getCount());
            // The expected look is plain in every place except the one the input part belongs to.
            assertEquals(ArrowParts.Look.PLAIN.with(pl, at[1]), ArrowParts.read(in(d, 1, 0)));
        }
        for (var d : bd) {
            var look = BowParts.read(in(d, 1, 0));
            assertFalse(look.plain());
            // At least one place must be non-plain and match the variant of the input part item.
            assertTrue(java.util.Arrays.stream(BowParts.Place.values())
                    .anyMatch(pl -> look.get(pl) > 0 && BowParts.partOf(pl, in(d, 0, 1).getItem()) == look.get(pl)));
        }

        // Click areas on the two table screens.
        assertEquals(List.of(FstReiPlugin.RODS, FstReiPlugin.TRIDENTS),
                rei.screens().getClickAreas(FishermanTableScreen.class).get(0).categories());
        assertEquals(List.of(FstReiPlugin.ARROWS, FstReiPlugin.BOWS),
                rei.screens().getClickAreas(FletchingScreen.class).get(0).categories());

        // Each category lays out one of its displays, and its widgets draw.
        GuiGraphics gg = new GuiGraphics(g.mc, g.mc.renderBuffers().bufferSource());
        for (CategoryIdentifier id : ids) {
            DisplayCategory cat = rei.categories().get(id);
            Display d = (Display) rei.displays().get(id).get(0);
            // Each category lays out its first display at the origin, in its own width and height.
            var widgets = cat.setupDisplay(d, new Rectangle(0, 0, cat.getDisplayWidth(d), cat.getDisplayHeight()));
            assertTrue(widgets.size() > 5, id.toString());
            // Drawn with the mouse at (0, 0) and a partial tick of 1; the test only checks that
            // nothing throws.
            for (var w : widgets) ((me.shedaniel.rei.api.client.gui.widgets.Widget) w).render(gg, 0, 0, 1f);
        }
    }
}
