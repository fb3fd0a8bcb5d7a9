package com.quavivik.skilltree.client;

import com.quavivik.skilltree.archery.ArrowParts;
import com.quavivik.skilltree.archery.FletchingMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FletchingScreen extends AbstractContainerScreen<FletchingMenu> {
    private static final ResourceLocation BG =
            ResourceLocation.fromNamespaceAndPath("skilltree", "textures/gui/fletching_table.png");

    public FletchingScreen(FletchingMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    /** Texture row for the ghost icons: with no kind known it flips between
     *  the two kinds every 1.5s, otherwise the kind in the center picks it. */
    private static int row(FletchingMenu.Kind k) {
        // With no kind the row alternates 0/1 every 1.5s; otherwise Kind.ordinal() is the row, so
        // the texture rows must follow Kind's declaration order.
        return k == null ? (int) ((Util.getMillis() / 1500) % 2) : k.ordinal();
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        g.blit(BG, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        ItemStack center = menu.arrows();
        FletchingMenu.Kind kind = FletchingMenu.kind(center);

        // rig lines first, so part frames sit on top of their endpoint
        int ax = leftPos + 80 + 8, ay = topPos + 34 + 8;
        for (int i = 0; i < 3; i++) {
            int x = leftPos + FletchingMenu.PART_XY[i][0], y = topPos + FletchingMenu.PART_XY[i][1];
            int cx = x + 8, cy = y + 8;
            // Both line colours are opaque; only the grey changes with the center slot.
            int col = center.isEmpty() ? 0xFF8A8A8A : 0xFF5A5A5A; // lighter grey while the center is empty
            // Unlike the fisherman table, the horizontal run is at the part's row and the vertical
            // at the center's column, so the bend is at (ax, cy).
            g.fill(Math.min(ax, cx), cy, Math.max(ax, cx) + 1, cy + 1, col);
            g.fill(ax, Math.min(ay, cy), ax + 1, Math.max(ay, cy) + 1, col);
        }

        // ring around the center slot
        g.blit(BG, leftPos + 80 - 5, topPos + 34 - 5, 75, 29, 26, 26);
        int row = row(kind);

        // slot frames + ghost icons, or previews of the current parts once a kind is known
        for (int i = 0; i < 3; i++) {
            int x = leftPos + FletchingMenu.PART_XY[i][0], y = topPos + FletchingMenu.PART_XY[i][1];
            // Frame source coordinates equal the slot's own position in the texture, so each frame
            // is copied from the background under it.
            g.blit(BG, x - 1, y - 1, x - leftPos - 1, y - topPos - 1, 18, 18);
            if (kind == null) {
                // Ghost icons are columns 176, 192, 208 for parts 0-2; row 0 or 1 per kind.
                g.blit(BG, x, y, 176 + i * 16, row * 16, 16, 16);
            } else {
                // Preview of the part the center item currently has at position i, drawn as a fake
                // item so no count or hover box appears.
                g.renderFakeItem(new ItemStack(FletchingMenu.partItem(kind, i, FletchingMenu.current(center, i))), x, y);
                // Alpha 0x90 (about 56%) dims the preview so it reads as a hint, not a real item.
                g.fill(x, y, x + 16, y + 16, 0x908B8B8B); // translucent grey wash over the preview
            }
        }
        // ghost icon in the center slot until a kind is known
        if (kind == null) {
            // Column 224 is the center ghost, after the three part columns.
            g.blit(BG, leftPos + FletchingMenu.ARROW_X, topPos + FletchingMenu.ARROW_Y, 224, row * 16, 16, 16);
        }
    }

    /** Vanilla shows no tooltip for the part slots, so explain what they take. */
    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        this.renderTooltip(g, mx, my);
        if (menu.getCarried().isEmpty()) slotTip(g, mx, my);
    }

    private void slotTip(GuiGraphics g, int mx, int my) {
        ItemStack center = menu.arrows();
        FletchingMenu.Kind kind = FletchingMenu.kind(center);

        for (int i = 0; i < 3; i++) {
            // Part slots are menu slots 1-3; the drawing uses PART_XY, so both must agree for
            // tooltips to line up with frames.
            Slot s = menu.getSlot(1 + i);
            if (!in(mx, my, s.x, s.y)) continue;
            List<Component> t = new ArrayList<>();
            if (kind == null) {
                // With no kind known both meanings of the slot are shown, joined as "arrows /
                // bow".
                t.add(Component.translatable(FletchingMenu.slotKey(FletchingMenu.Kind.ARROWS, i)).append(" / ")
                        .append(Component.translatable(FletchingMenu.slotKey(FletchingMenu.Kind.BOW, i)))
                        .withStyle(ChatFormatting.YELLOW));
                t.add(Component.translatable("gui.skilltree.arrow.need_arrows").withStyle(ChatFormatting.DARK_GRAY));
            } else {
                t.add(Component.translatable(FletchingMenu.slotKey(kind, i)).withStyle(ChatFormatting.YELLOW));
                t.add(Component.translatable("gui.skilltree.arrow.now",
                        Component.translatable(FletchingMenu.partName(kind, i, FletchingMenu.current(center, i)))
                ).withStyle(ChatFormatting.AQUA));
                // wrap the options text at 220px, one tooltip line per wrapped line
                for (var line : font.split(Component.translatable(FletchingMenu.slotKey(kind, i) + ".options"), 220))
                    t.add(Component.literal(toString(line)).withStyle(ChatFormatting.GRAY));
                // The arrows one part fits are passed as a format argument to the drop text.
                t.add(Component.translatable(kind == FletchingMenu.Kind.ARROWS
                        ? "gui.skilltree.arrow.drop" : "gui.skilltree.bow.drop", ArrowParts.PER_ITEM)
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            // Only the first hovered part slot gets a tooltip; the center check below is then
            // skipped.
            g.renderComponentTooltip(font, t, mx, my);
            return;
        }
        if (kind == null && in(mx, my, FletchingMenu.ARROW_X, FletchingMenu.ARROW_Y)) {
            g.renderComponentTooltip(font, List.of(
                    Component.translatable("gui.skilltree.arrow.slot").withStyle(ChatFormatting.YELLOW),
                    Component.translatable("gui.skilltree.arrow.slot.desc", ArrowParts.PER_ITEM)
                            .withStyle(ChatFormatting.GRAY)), mx, my);
        }
    }

    /**
     * Flattens a wrapped line back to plain code points; styling is lost and GRAY is reapplied by
     * the caller.
     */
    private static String toString(net.minecraft.util.FormattedCharSequence seq) {
        StringBuilder b = new StringBuilder();
        seq.accept((idx, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }

    private boolean in(int mx, int my, int sx, int sy) {
        int x = leftPos + sx, y = topPos + sy;
        return mx >= x - 1 && mx < x + 17 && my >= y - 1 && my < y + 17;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // title is right-aligned on the inventory label row
        g.drawString(font, title, imageWidth - 8 - font.width(title), inventoryLabelY, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }
}
