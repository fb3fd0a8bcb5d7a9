/*
 * Draws the fisherman table screen. The background comes first, then grey L-shaped lines from the
 * tool slot at (116,36) to each active part slot (menu slots 10–16), then a ring, frames and ghost
 * silhouettes for empty part sockets, and a ghost that alternates between two icons in the empty
 * tool slot 9. render() runs the vanilla pass and item tooltips, then adds a hint for the hovered
 * empty socket or tool slot, but only when the cursor carries nothing. Slot x/y are relative to
 * leftPos/topPos, so both the drawing code and in() add those offsets.
 */
package com.quavivik.skilltree.client;

import com.quavivik.skilltree.fishing.FishermanTableMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Fisherman table: a tool slot in the middle, joined by thin lines to its active part slots. */
public class FishermanTableScreen extends AbstractContainerScreen<FishermanTableMenu> {
    private static final ResourceLocation BG =
            ResourceLocation.fromNamespaceAndPath("skilltree", "textures/gui/fisherman_table.png");
    /** part i sits in menu slot 10 + i; order = ghost icon order in the texture. */
    private static final String[] KEYS = {"grip","reel","line","tip","bobber","tgrip","prongs"};

    public FishermanTableScreen(FishermanTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // Keeps the inventory label 94 px above the bottom edge: 166 − 94 = 72.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    /**
     * Part index 0..6 maps to menu slots 10..16; slot 9 is the tool.
     */
    private Slot partSlot(int i) { return menu.getSlot(10 + i); }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        g.blit(BG, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // rig lines first, so part frames sit on top of their endpoint
        int tx = leftPos + 116 + 8, ty = topPos + 36 + 8;
        for (int i = 0; i < KEYS.length; i++) {
            Slot s = partSlot(i);
            // Inactive sockets get no line, frame, ghost or tooltip.
            if (!s.isActive()) continue;
            int x = leftPos + s.x, y = topPos + s.y;
            int cx = x + 8, cy = y + 8;
            int col = 0xFF7A7A7A;
            // The horizontal segment runs along the tool's centre row to the part's centre column,
            // and the vertical one then runs down or up to the part. The elbow sits at (cx, ty).
            // The +1 makes each fill inclusive and 1 px thick.
            g.fill(Math.min(tx, cx), ty, Math.max(tx, cx) + 1, ty + 1, col);
            g.fill(cx, Math.min(ty, cy), cx + 1, Math.max(ty, cy) + 1, col);
        }

        // ring around the tool slot
        g.blit(BG, leftPos + 116 - 5, topPos + 36 - 5, 111, 31, 26, 26);

        // slot frames + ghost silhouettes for empty sockets
        for (int i = 0; i < KEYS.length; i++) {
            Slot s = partSlot(i);
            if (!s.isActive()) continue;
            int x = leftPos + s.x, y = topPos + s.y;
            // The 18×18 frame from u=176 is drawn one pixel outside the 16×16 slot.
            g.blit(BG, x - 1, y - 1, 176, 0, 18, 18);
            if (!s.hasItem()) {
                // Ghost icons sit four per row from (176,18). For example, i=5 gives c=1, r=1,
                // which draws from u=192, v=34.
                int c = i % 4, r = i / 4;
                g.blit(BG, x, y, 176 + c * 16, 18 + r * 16, 16, 16);
            }
        }
        // tool ghost: alternate between two silhouettes every 1.5s
        if (!menu.getSlot(9).hasItem()) {
            // Even and odd 1.5 s periods pick k=7 (u=224, v=34) or k=8 (u=176, v=50), the two
            // icons after the seven part ghosts.
            int k = (Util.getMillis() / 1500) % 2 == 0 ? 7 : 8;
            g.blit(BG, leftPos + 116, topPos + 36, 176 + (k % 4) * 16, 18 + (k / 4) * 16, 16, 16);
        }
    }

    /** Vanilla only shows tooltips for filled slots, so explain what belongs in the empty ones. */
    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        this.renderTooltip(g, mx, my);
        // Skipped while a stack is carried, so the hint does not cover what is being placed.
        if (menu.getCarried().isEmpty()) emptySlotTip(g, mx, my);
    }

    private void emptySlotTip(GuiGraphics g, int mx, int my) {
        for (int i = 0; i < KEYS.length; i++) {
            Slot s = partSlot(i);
            if (!s.isActive() || s.hasItem()) continue;
            if (!in(mx, my, s.x, s.y)) continue;
            g.renderComponentTooltip(font, List.of(
                    Component.translatable("gui.skilltree.place." + KEYS[i]).withStyle(ChatFormatting.YELLOW),
                    Component.translatable("gui.skilltree.place." + KEYS[i] + ".options").withStyle(ChatFormatting.GRAY),
                    Component.translatable("gui.skilltree.place.drop").withStyle(ChatFormatting.DARK_GRAY)), mx, my);
            // The first hovered empty part slot wins, and returning here also skips the tool-slot
            // check.
            return;
        }
        // Uses the same (116,36) as the tool ring, so the hover box lines up with the drawn slot.
        if (!menu.getSlot(9).hasItem() && in(mx, my, 116, 36)) {
            g.renderComponentTooltip(font, List.of(
                    Component.translatable("gui.skilltree.place.tool").withStyle(ChatFormatting.YELLOW),
                    Component.translatable("gui.skilltree.place.tool.desc").withStyle(ChatFormatting.GRAY)), mx, my);
        }
    }

    private boolean in(int mx, int my, int sx, int sy) {
        int x = leftPos + sx, y = topPos + sy;
        // The hit box is 18×18, one pixel wider than the slot on every side to match the frame. A
        // slot at screen x=100 answers for mx 99..116.
        return mx >= x - 1 && mx < x + 17 && my >= y - 1 && my < y + 17;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Coordinates are panel-relative, because vanilla translates by leftPos/topPos before
        // renderLabels.
        g.drawString(font, title, 8, 6, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }
}
