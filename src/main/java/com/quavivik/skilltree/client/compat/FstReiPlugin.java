/*
 * Turns the mod's part and combo tables into REI recipe views. registerCategories adds one combo
 * category and four part categories, which all reuse PartCategory with a different id, title and
 * icon. It also ties each category to the table items that act as its workstations.
 * registerDisplays then builds displays from the same tables: one per combo through combo(), one
 * per rod or trident part for each tool it fits, and one per non-zero arrow or bow part index.
 * Every display stores the tool as input 0, the part or parts after it, and a single result stack
 * with the parts written onto it; the layout code reads those positions. registerScreens links
 * regions of the two table screens to their categories.
 */
package com.quavivik.skilltree.client.compat;

import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.BowParts;
import com.quavivik.skilltree.client.FishermanTableScreen;
import com.quavivik.skilltree.client.FletchingScreen;
import com.quavivik.skilltree.combo.Combo;
import com.quavivik.skilltree.fishing.RodParts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.REIRuntime;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.entry.type.VanillaEntryTypes;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * REI plugin that shows rod, trident, arrow and bow part builds and the legendary
 * combos as recipe displays.
 */
@REIPluginClient
public class FstReiPlugin implements REIClientPlugin {

    /**
     * Each id is used both by a category and by the displays it shows, so a display only appears
     * where the two ids match.
     */
    public static final CategoryIdentifier<PartDisplay> RODS =
            CategoryIdentifier.of("skilltree", "rod_parts");
    public static final CategoryIdentifier<PartDisplay> TRIDENTS =
            CategoryIdentifier.of("skilltree", "trident_parts");
    public static final CategoryIdentifier<PartDisplay> ARROWS =
            CategoryIdentifier.of("skilltree", "arrow_parts");
    public static final CategoryIdentifier<PartDisplay> BOWS =
            CategoryIdentifier.of("skilltree", "bow_parts");
    public static final CategoryIdentifier<ComboDisplay> COMBOS =
            CategoryIdentifier.of("skilltree", "legendary_combos");

    /** One part applied to one tool, which comes out as a third item. */
    public static class PartDisplay extends BasicDisplay {
        /**
         * One display class serves four categories, so each instance carries the id it returns
         * from getCategoryIdentifier.
         */
        final CategoryIdentifier<PartDisplay> category;
        final Component place;
        final Component name;
        final Component bonus;
        /**
         * Plain RGB with no alpha; the draw code ORs in 0xFF000000 so the colour is fully opaque.
         */
        final int accent;

        PartDisplay(CategoryIdentifier<PartDisplay> category, ItemStack tool, ItemStack part, ItemStack result,
                    Component place, Component name, Component bonus, int accent) {
            // Input order matters: setupDisplay reads in.get(0) as the tool and in.get(1) as the
            // part.
            super(List.of(ing(tool), ing(part)), List.of(ing(result)));
            this.category = category;
            this.place = place;
            this.name = name;
            this.bonus = bonus;
            this.accent = accent;
        }

        @Override
        public CategoryIdentifier<?> getCategoryIdentifier() {
            return category;
        }
    }

    /**
     * Wraps a vanilla stack as a REI entry; used for slot contents, category icons and
     * workstations.
     */
    static EntryStack<ItemStack> stack(ItemStack st) {
        return EntryStack.of(VanillaEntryTypes.ITEM, st);
    }

    static EntryIngredient ing(ItemStack st) {
        return EntryIngredient.of(stack(st));
    }

    /** Shaped like a crafting recipe — tool, plus, part, arrow, result — with the bonus underneath. */
    static class PartCategory implements DisplayCategory<PartDisplay> {
        final CategoryIdentifier<PartDisplay> id;
        final Component title;
        final ItemStack icon;

        PartCategory(CategoryIdentifier<PartDisplay> id, Component title, ItemStack icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }

        @Override public CategoryIdentifier<? extends PartDisplay> getCategoryIdentifier() { return id; }
        @Override public Component getTitle() { return title; }
        @Override public Renderer getIcon() { return stack(icon); }
        @Override public int getDisplayHeight() { return H; }
        @Override public int getDisplayWidth(PartDisplay display) { return W; }

        /**
         * The size is fixed for every part display, so longer bonus text is cut off rather than
         * making the view taller.
         */
        static final int W = 168;
        static final int H = 80;

        @Override
        public List<Widget> setupDisplay(PartDisplay d, Rectangle b) {
            List<Widget> w = new ArrayList<>();
            w.add(Widgets.createRecipeBase(b));

            List<EntryIngredient> in = d.getInputEntries();
            // Inset from the bounds; every slot and label below is placed relative to this x and
            // y.
            int x = b.x + 8;
            int y = b.y + 7;

            // Where this part goes.
            w.add(Widgets.createLabel(new Point(x, y), d.place.copy().withStyle(ChatFormatting.ITALIC))
                    .leftAligned().noShadow().color(0xFF6A6A6A, 0xFF9A9A9A));

            // The slot row sits 11 px under the placement label, which leaves room for one line of
            // text.
            int sy = y + 11;
            w.add(Widgets.createSlot(new Point(x, sy)).entries(in.get(0)).markInput());     // the tool
            w.add(Widgets.createLabel(new Point(x + 25, sy + 4), Component.literal("+"))
                    .noShadow().color(0xFF404040, 0xFFBBBBBB));
            w.add(Widgets.createSlot(new Point(x + 34, sy)).entries(in.get(1)).markInput()); // the part
            w.add(Widgets.createArrow(new Point(x + 62, sy - 1)));
            // The result frame is drawn as its own widget, and the slot turns off its default
            // background so it does not cover that frame.
            w.add(Widgets.createResultSlotBackground(new Point(x + 100, sy)));
            w.add(Widgets.createSlot(new Point(x + 100, sy)).entries(d.getOutputEntries().get(0))
                    .disableBackground().markOutput());

            // Accent bar in the part's colour, and the bonus written out underneath.
            int ax = x + 126;
            // Runs every frame: a 3 px bar in the accent colour, spanning sy-2 to sy+18, with a 1
            // px strip of 25% black to its right as a shadow.
            w.add(Widgets.createDrawableWidget((g, mx, my, delta) -> {
                g.fill(ax, sy - 2, ax + 3, sy + 18, 0xFF000000 | d.accent);
                g.fill(ax + 3, sy - 2, ax + 4, sy + 18, 0x40000000);
            }));

            // The panel runs from 23 px below the slot row to 5 px above the bottom edge. With
            // bounds 80 high, sy is b.y+18, so the panel starts at b.y+41 and is 34 px tall.
            Rectangle panel = new Rectangle(b.x + 5, sy + 23, b.width - 10, b.getMaxY() - (sy + 23) - 5);
            w.add(Widgets.createSlotBase(panel));
            w.add(Widgets.createDrawableWidget((g, mx, my, delta) -> {
                Font font = Minecraft.getInstance().font;
                boolean dark = REIRuntime.getInstance().isDarkThemeEnabled();
                int tx = panel.x + 4;
                int ty = panel.y + 3;
                g.drawString(font, d.name, tx, ty, 0xFF000000 | d.accent, true);
                ty += 11;
                for (var line : font.split(d.bonus, panel.width - 8)) {
                    // Stops once a line's top would come within 9 px of the panel bottom. In a 34
                    // px panel, lines start at offsets 14 and 24, and the next at 34 is past 25,
                    // so at most two bonus lines show.
                    if (ty > panel.getMaxY() - 9) break;
                    // The theme is read on each draw, so switching REI's dark mode changes the
                    // text colour right away.
                    g.drawString(font, line, tx, ty, dark ? 0xFFD8D8D8 : 0xFFF4F4F4, true);
                    ty += 10;
                }
            }));
            return w;
        }
    }

    /** A legendary combo as a recipe — tool plus parts, giving the finished item. */
    public static class ComboDisplay extends BasicDisplay {
        final Combo combo;
        /**
         * Number of part stacks, always the input count minus one; it sets where the arrow and
         * result go.
         */
        final int parts;

        ComboDisplay(Combo combo, ItemStack tool, List<ItemStack> parts, ItemStack result) {
            super(inputs(tool, parts), List.of(ing(result)));
            this.combo = combo;
            this.parts = parts.size();
        }

        /**
         * The tool comes first and the parts follow in the given order, which matches the slot
         * indexes used in setupDisplay.
         */
        static List<EntryIngredient> inputs(ItemStack tool, List<ItemStack> parts) {
            var l = new ArrayList<EntryIngredient>();
            l.add(ing(tool));
            for (var p : parts) l.add(ing(p));
            return l;
        }

        @Override
        public CategoryIdentifier<?> getCategoryIdentifier() {
            return COMBOS;
        }
    }

    static class ComboCategory implements DisplayCategory<ComboDisplay> {
        static final int W = 184;
        static final int H = 140;

        @Override public CategoryIdentifier<? extends ComboDisplay> getCategoryIdentifier() { return COMBOS; }
        @Override public Component getTitle() { return Component.translatable("rei.skilltree.cat.combos"); }
        @Override public Renderer getIcon() { return stack(new ItemStack(Items.NETHER_STAR)); }
        @Override public int getDisplayHeight() { return H; }
        @Override public int getDisplayWidth(ComboDisplay display) { return W; }

        @Override
        public List<Widget> setupDisplay(ComboDisplay d, Rectangle b) {
            List<Widget> w = new ArrayList<>();
            w.add(Widgets.createRecipeBase(b));

            int x = b.x + 6;
            int y = b.y + 6;
            // The combo id builds the translation keys for its name, description and awake text.
            var id = d.combo.id();
            List<EntryIngredient> in = d.getInputEntries();

            w.add(Widgets.createDrawableWidget((g, mx, my, delta) -> {
                var font = Minecraft.getInstance().font;
                g.drawString(font, Component.translatable("combo.skilltree." + id + ".name"),
                        x, y, 0xFFFFC23A, true);
                var kind = Component.translatable("rei.skilltree.combo.kind."
                        + d.combo.kind.name().toLowerCase(Locale.ROOT));
                // Right-aligned: the label's width is subtracted from a point 6 px inside the
                // right edge.
                g.drawString(font, kind, b.getMaxX() - 6 - font.width(kind), y, 0xFF9A9A9A, false);
            }));

            int sy = y + 12;
            w.add(Widgets.createSlot(new Point(x, sy)).entries(in.get(0)).markInput());
            w.add(Widgets.createLabel(new Point(x + 21, sy + 4), Component.literal("+"))
                    .noShadow().color(0xFF404040, 0xFFBBBBBB));
            // Parts start one slot in so the plus sits between them.
            for (int i = 1; i < in.size(); i++) {
                // Part i sits at x+28+(i-1)*18, so three parts go at x+28, x+46 and x+64.
                w.add(Widgets.createSlot(new Point(x + 28 + (i - 1) * 18, sy)).entries(in.get(i)).markInput());
            }
            // The arrow is placed 4 px after the last part slot. With three parts that is
            // x+28+54+4 = x+86, and the result slot follows at x+116.
            int ax = x + 28 + d.parts * 18 + 4;
            w.add(Widgets.createArrow(new Point(ax, sy)));
            w.add(Widgets.createResultSlotBackground(new Point(ax + 30, sy)));
            w.add(Widgets.createSlot(new Point(ax + 30, sy)).entries(d.getOutputEntries().get(0))
                    .disableBackground().markOutput());

            // Text panel below the recipe row.
            Rectangle panel = new Rectangle(b.x + 5, sy + 23, b.width - 10, b.getMaxY() - (sy + 23) - 5);
            w.add(Widgets.createSlotBase(panel));
            w.add(Widgets.createDrawableWidget((g, mx, my, delta) -> {
                var font = Minecraft.getInstance().font;
                int ty = panel.y + 4;
                int tx = panel.x + 4;
                int tw = panel.width - 8;
                // Each block kept so the colour survives into the word-wrapping.
                var blocks = new ArrayList<Object[]>();
                // A null enchantment leaves this block out; otherwise the value goes into a
                // vanilla enchantment translation key.
                if (d.combo.ench != null) {
                    // The combo's enchantment, if it has one.
                    blocks.add(new Object[]{Component.translatable("rei.skilltree.combo.ench",
                            Component.translatable("enchantment.minecraft." + d.combo.ench)), 0xFF9FE8FF});
                }
                blocks.add(new Object[]{Component.translatable("combo.skilltree." + id + ".desc"), 0xFFFFF2D0});
                blocks.add(new Object[]{Component.translatable("combo.skilltree." + id + ".awake"), 0xFFFF8CF0});
                for (var c : blocks) {
                    for (var line : font.split((Component) c[0], tw)) {
                        // The break ends only the current block. ty never goes down, so later
                        // blocks also stop before their first line, although each still adds its 3
                        // px gap.
                        if (ty > panel.getMaxY() - 9) break;
                        g.drawString(font, line, tx, ty, (Integer) c[1], true);
                        ty += 10;
                    }
                    // A 3 px gap between blocks marks where one section ends.
                    ty += 3;
                }
            }));
            return w;
        }
    }

    /** Builds the display for a combo: the tool, its parts and the finished result. */
    static ComboDisplay combo(Combo c) {
        // Filled in the order matches are found; becomes the input slots after the tool.
        List<ItemStack> parts = new ArrayList<>();
        ItemStack tool;
        ItemStack result;
        // ARROW and BOW have their own branches, and every other kind falls to default, which uses
        // a fishing rod only for ROD and a trident otherwise.
        switch (c.kind) {
            case ARROW -> {
                // Arrow combos show a stack of 16 as the tool and as the result.
                tool = new ItemStack(Items.ARROW, 16);
                var look = ArrowParts.Look.PLAIN;
                for (var p : c.parts()) {
                    // p[0] names the place and is upper-cased to match the enum constant; valueOf
                    // throws IllegalArgumentException if no constant matches.
                    var pl = ArrowParts.Place.valueOf(p[0].toUpperCase(Locale.ROOT));
                    for (int i = 0; i < pl.count(); i++) {
                        // Every index of the place whose id equals p[1] adds its item and folds
                        // itself into the look, so matches are not limited to one per place.
                        if (pl.id(i).equals(p[1])) {
                            parts.add(new ItemStack(pl.item(i)));
                            look = look.with(pl, i);
                        }
                    }
                }
                // The look is written onto a copy, so the input tool stays plain.
                result = tool.copy();
                ArrowParts.write(result, look);
            }
            case BOW -> {
                tool = new ItemStack(Items.BOW);
                var look = BowParts.Look.PLAIN;
                for (var p : c.parts()) {
                    var pl = BowParts.Place.valueOf(p[0].toUpperCase(Locale.ROOT));
                    for (int i = 0; i < pl.count(); i++) {
                        if (pl.id(i).equals(p[1])) {
                            parts.add(new ItemStack(pl.item(i)));
                            look = look.with(pl, i);
                        }
                    }
                }
                result = tool.copy();
                BowParts.write(result, look);
            }
            default -> {
                tool = new ItemStack(c.kind == Combo.Kind.ROD ? Items.FISHING_ROD : Items.TRIDENT);
                for (var p : c.parts()) {
                    for (var part : RodParts.Part.values()) {
                        // Rod parts match on id alone and p[0] is not read; each enum part with
                        // that id adds its registered item.
                        if (part.id().equals(p[1])) parts.add(new ItemStack(SkillTreeMod.PARTS.get(part).get()));
                    }
                }
                result = tool.copy();
                // Passes copies, so the stacks given to write are separate from the ones shown as
                // inputs.
                RodParts.write(result, parts.stream().map(ItemStack::copy).toList());
            }
        }
        return new ComboDisplay(c, tool, parts, result);
    }

    @Override
    public void registerCategories(CategoryRegistry r) {
        // The combo category is added first, followed by its two workstations, since combos cover
        // both the fletching and fisherman tables.
        r.add(new ComboCategory());
        r.addWorkstations(COMBOS, stack(new ItemStack(Items.FLETCHING_TABLE)),
                stack(new ItemStack(SkillTreeMod.FISHERMAN_TABLE_ITEM.get())));
        r.add(new PartCategory(ARROWS, Component.translatable("rei.skilltree.cat.arrows"),
                new ItemStack(Items.ARROW)));
        r.add(new PartCategory(BOWS, Component.translatable("rei.skilltree.cat.bows"),
                new ItemStack(Items.BOW)));
        r.add(new PartCategory(RODS, Component.translatable("rei.skilltree.cat.rods"),
                new ItemStack(Items.FISHING_ROD)));
        r.add(new PartCategory(TRIDENTS, Component.translatable("rei.skilltree.cat.tridents"),
                new ItemStack(Items.TRIDENT)));

        // Arrows and bows are tied to the fletching table, and rods and tridents to the fisherman
        // table item.
        r.addWorkstations(ARROWS, stack(new ItemStack(Items.FLETCHING_TABLE)));
        r.addWorkstations(BOWS, stack(new ItemStack(Items.FLETCHING_TABLE)));
        r.addWorkstations(RODS, stack(new ItemStack(SkillTreeMod.FISHERMAN_TABLE_ITEM.get())));
        r.addWorkstations(TRIDENTS, stack(new ItemStack(SkillTreeMod.FISHERMAN_TABLE_ITEM.get())));
    }

    /** Picks an accent colour from words in the part's id. */
    static int accent(String id) {
        String s = id.toLowerCase(Locale.ROOT);
        if (s.contains("netherite") || s.contains("wither") || s.contains("ink") && !s.contains("glow") || s.contains("obsidian")) return 0x8A6FB0;
        if (s.contains("diamond")) return 0x4FE3D2;
        if (s.contains("emerald")) return 0x34D46A;
        if (s.contains("gold") || s.contains("gilded")) return 0xF2C33A;
        if (s.contains("amethyst") || s.contains("chorus") || s.contains("shulker") || s.contains("purpur") || s.contains("dragon")) return 0xC08CF0;
        if (s.contains("blaze") || s.contains("fire") || s.contains("magma") || s.contains("torch")) return 0xFF9A2E;
        if (s.contains("prismarine") || s.contains("nautilus") || s.contains("kelp") || s.contains("echo")) return 0x4FC9B4;
        if (s.contains("copper") || s.contains("lightning")) return 0xE8865A;
        if (s.contains("redstone") || s.contains("spider")) return 0xFF5050;
        if (s.contains("glow") || s.contains("frost") || s.contains("snow")) return 0x8FE8FF;
        if (s.contains("ender")) return 0x3FB89A;
        if (s.contains("iron") || s.contains("chain")) return 0xC8CED8;
        if (s.contains("slime") || s.contains("bamboo") || s.contains("sugar")) return 0x8BD45A;
        return 0xE0D6B8;
    }

    @Override
    public void registerDisplays(DisplayRegistry r) {
        // Combo displays are added before any part displays.
        for (Combo c : Combo.values()) r.add(combo(c));
        // Rod and trident share a part table, so both books fall out of the same loop.
        for (RodParts.Part p : RodParts.Part.values()) {
            // The part's registered item; its hover name becomes the display's title.
            ItemStack part = new ItemStack(SkillTreeMod.PARTS.get(p).get());
            Component name = part.getHoverName();
            Component bonus = Component.translatable("rodpart.skilltree." + p.id() + ".desc");
            // Any part not limited to TRIDENT gets a rod display, and any not limited to ROD gets
            // a trident display, so BOTH parts appear in both categories.
            if (p.fits != RodParts.Fits.TRIDENT) {
                ItemStack rod = new ItemStack(Items.FISHING_ROD);
                ItemStack res = rod.copy();
                RodParts.write(res, List.of(part.copy()));
                // On a rod, TIP parts use "tip_rod", other shared parts use "both", and rod-only
                // parts use their place's key.
                String key = p.place == RodParts.Place.TIP ? "tip_rod"
                        : p.fits == RodParts.Fits.BOTH ? "both" : p.place.key();
                r.add(new PartDisplay(RODS, rod, part, res,
                        Component.translatable("rei.skilltree.place." + key),
                        name, bonus, accent(p.id())));
            }
            if (p.fits != RodParts.Fits.ROD) {
                ItemStack trident = new ItemStack(Items.TRIDENT);
                ItemStack res = trident.copy();
                RodParts.write(res, List.of(part.copy()));
                // On a trident, non-grip parts use their place key, while grips use "both" if
                // shared and "tgrip" if trident-only.
                String key = p.place != RodParts.Place.GRIP ? p.place.key()
                        : p.fits == RodParts.Fits.BOTH ? "both" : "tgrip";
                r.add(new PartDisplay(TRIDENTS, trident, part, res,
                        Component.translatable("rei.skilltree.place." + key),
                        name, bonus, accent(p.id())));
            }
        }

        // Arrows, one display per part on plain arrows.
        for (var pl : ArrowParts.Place.values()) {
            // Starts at 1, so index 0 of each place gets no display of its own.
            for (int i = 1; i < pl.count(); i++) {
                ItemStack arrows = new ItemStack(Items.ARROW, 16);
                ItemStack result = arrows.copy();
                ArrowParts.write(result, ArrowParts.Look.PLAIN.with(pl, i));
                Component bonus = Component.translatable("arrow.skilltree.bonus." + pl.id(i))
                        .append(". ").append(Component.translatable("rei.skilltree.arrows", 16));
                r.add(new PartDisplay(ARROWS, arrows, new ItemStack(pl.item(i)), result,
                        Component.translatable("rei.skilltree.place." + pl.key()),
                        Component.translatable("arrow.skilltree.part." + pl.id(i)),
                        bonus, accent(pl.id(i))));
            }
        }

        // Bows, one display per part on a plain bow.
        for (var pl : BowParts.Place.values()) {
            for (int i = 1; i < pl.count(); i++) {
                ItemStack bow = new ItemStack(Items.BOW);
                ItemStack result = bow.copy();
                BowParts.write(result, BowParts.Look.PLAIN.with(pl, i));
                // Bow grips use "bgrip"; every other bow place uses its own key.
                String key = pl == BowParts.Place.GRIP ? "bgrip" : pl.key();
                r.add(new PartDisplay(BOWS, bow, new ItemStack(pl.item(i)), result,
                        Component.translatable("rei.skilltree.place." + key),
                        Component.translatable("bow.skilltree.part." + pl.key() + "." + pl.id(i)),
                        Component.translatable("bow.skilltree.bonus." + pl.key() + "." + pl.id(i)),
                        accent(pl.id(i))));
            }
        }
    }

    @Override
    public void registerScreens(ScreenRegistry r) {
        // Click areas on the table screens open the matching categories.
        r.registerContainerClickArea(new Rectangle(76, 2, 92, 10),
                FishermanTableScreen.class, RODS, TRIDENTS);
        r.registerContainerClickArea(new Rectangle(28, 2, 116, 8),
                FletchingScreen.class, ARROWS, BOWS);
    }
}
