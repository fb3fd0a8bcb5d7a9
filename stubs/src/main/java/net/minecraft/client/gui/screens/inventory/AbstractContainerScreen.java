// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/** A screen over a container menu: centred image, background/labels hooks, slot hover, tooltip and click-through to the menu. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        renderBg(g, partialTick, mouseX, mouseY);
        for (var r : renderables) r.render(g, mouseX, mouseY, partialTick);
        for (Slot s : menu.slots) if (s.isActive()) {
            g.renderItem(s.getItem(), leftPos + s.x, topPos + s.y, s.x + s.y * imageWidth);
            g.renderItemDecorations(font, s.getItem(), leftPos + s.x, topPos + s.y);
        }
        // Unlike the game's screen, no slot highlight and no carried stack at the cursor are
        // drawn.
        hoveredSlot = findSlot(mouseX, mouseY);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0.0F);
        renderLabels(g, mouseX, mouseY);
        g.pose().popPose();
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    /** Shows the hovered slot's item tooltip when nothing is carried. */
    protected void renderTooltip(GuiGraphics g, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem())
            g.renderTooltip(font, hoveredSlot.getItem(), x, y);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot s : menu.slots)
            if (s.isActive() && isHovering(s.x, s.y, 16, 16, mouseX, mouseY)) return s;
        return null;
    }

    /** Widgets first; otherwise a click on a slot is a PICKUP (or QUICK_MOVE with Shift) on the menu. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot s = findSlot(mouseX, mouseY);
        if (s == null || minecraft == null || minecraft.player == null) return false;
        // Calls clicked on the client menu directly; the game sends slot clicks through the game
        // mode to the server and also handles drags and double clicks.
        menu.clicked(menu.slots.indexOf(s), button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (super.keyPressed(key, scanCode, modifiers)) return true;
        if (minecraft != null && minecraft.options.keyInventory.matches(key, scanCode)) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        containerTick();
    }

    protected void containerTick() {}

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void removed() {
        // The game's screen just calls menu.removed; here, if the integrated server has this
        // player, its container is closed only when it is this menu, and menu.removed runs only
        // without such a player.
        if (minecraft == null || minecraft.player == null) return;
        var server = net.neoforged.neoforge.server.ServerLifecycleHooks.getCurrentServer(); // a menu shared with the
        var sp = server == null ? null : server.getPlayerList().getPlayer(minecraft.player.getUUID()); // server closes there (once)
        if (sp != null && sp.containerMenu == menu) sp.closeContainer(); else if (sp == null) menu.removed(minecraft.player);
    }

    @Override
    public T getMenu() { return menu; }





}
