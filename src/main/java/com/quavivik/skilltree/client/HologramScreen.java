package com.quavivik.skilltree.client;

import com.quavivik.skilltree.BookDef;
import com.quavivik.skilltree.Books;
import com.quavivik.skilltree.Lectern;
import com.quavivik.skilltree.Network;
import com.quavivik.skilltree.Skill;
import com.quavivik.skilltree.SkillData;
import com.quavivik.skilltree.StudyPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Holographic study screen: the tree is projected above the lectern by {@link HoloRenderer}; this screen draws the
 *  study bar, the buttons and the tooltips. The arrow at the right edge toggles the character sheet; the inventory
 *  key closes. Plain click studies, right-click dequeues, Shift+click queues, Shift+hover previews the queue. */
public class HologramScreen extends Screen {

    /** True while a hologram screen is open for the given lectern. */
    static boolean isActive(BlockPos p) { return activePos != null && activePos.equals(p); }

    /** Character-sheet hologram showing instead of the tree. */
    static boolean characterView() { return charView; }

    /** Skill ids the current Shift-preview would queue, for highlighting in {@link HoloRenderer}. */
    static List<String> preview() { return previewIds; }

    private final BookDef book;
    private final BlockPos pos;
    private int age;
    private Lectern.Setup setup = Lectern.Setup.empty();
    private boolean hidGui, prevHideGui;
    private CameraType prevCamera;

    private String armedFork = "", flash = "";
    private long flashUntil, armedForkUntil, armedResetUntil;
    private Button resetBtn, cancelBtn;

    private static BlockPos activePos;
    private static boolean charView;
    private static List<String> previewIds = List.of();

    private static final ResourceLocation XP_BG = ResourceLocation.withDefaultNamespace("hud/experience_bar_background");
    private static final ResourceLocation XP_FG = ResourceLocation.withDefaultNamespace("hud/experience_bar_progress");
    private static final int SLOT = 22;

    public HologramScreen(BookDef book, BlockPos pos) {
        super(book.title());
        this.book = book;
        this.pos = pos;
    }

    @Override
    protected void init() {
        activePos = pos;
        // Hide the HUD while the hologram is open; restored in removed().
        if (!hidGui && minecraft != null) { prevHideGui = minecraft.options.hideGui; minecraft.options.hideGui = true; hidGui = true; }
        // Face the lectern (repeated every tick).
        look();

        int by = height - 28;
        cancelBtn = addRenderableWidget(Button.builder(Component.translatable("screen.skilltree.cancel"),
                b -> Network.toServer(Network.Action.Kind.CANCEL, "")).bounds(width / 2 - 154, by, 150, 20).build());
        resetBtn = addRenderableWidget(Button.builder(Component.translatable("screen.skilltree.reset"),
                b -> onReset()).bounds(width / 2 + 4, by, 150, 20)
                .tooltip(Tooltip.create(Component.translatable("screen.skilltree.reset_tip"))).build());

        if (minecraft != null && minecraft.level != null) setup = Lectern.scan(HoloOcclusion::realState, pos, book);
    }

    /** Rotate the player toward the projection center. */
    private void look() {
        if (minecraft != null && minecraft.player != null) minecraft.player.lookAt(EntityAnchorArgument.Anchor.EYES, HoloRenderer.center(pos));
    }

    /** Switch between the tree and the character sheet. */
    private void setCharView(boolean on) {
        charView = on;
        previewIds = List.of();
        // The node positions and the hover are cleared so a click right after switching cannot
        // select a node from the old view.
        HoloRenderer.NODE_POS.clear(); // stale node positions must not be picked after the switch
        HoloRenderer.hovered = "";
    }

    // ===================== LIFECYCLE — no pause, close when the book is gone or the player walks away =====================

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // no background: the world and the hologram stay visible
    }

    /** Keeps the player facing the lectern, rescans the setup, updates the buttons and spawns particles. Closes when
     *  the lectern loses its book, the player is more than 8 blocks away, or no hologram state exists after 100 ticks. */
    @Override
    public void tick() {
        if (minecraft == null || minecraft.player == null || minecraft.level == null) return;
        age++;
        look();
        Player p = minecraft.player;
        BlockState s = minecraft.level.getBlockState(pos);
        boolean onBook = s.is(Blocks.LECTERN) && s.getValue(LecternBlock.HAS_BOOK)
                && p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0; // within 8 blocks
        // after a 100-tick grace period the lectern needs a hologram state from the server
        if (!onBook || age > 100 && !HoloManager.STATES.containsKey(pos)) { onClose(); return; }
        // The setup is rescanned every 10 ticks and occlusion is updated every 4 ticks; the
        // offsets 1 and 2 keep the two off the same tick. In character view occlusion gets a null
        // book.
        if (age % 10 == 1) setup = Lectern.scan(HoloOcclusion::realState, pos, book);
        if (age % 4 == 2) HoloOcclusion.update(minecraft, pos, charView ? null : book);

        long now = Util.getMillis();
        // The reset confirmation runs out on its own after its 4-second window, and the label is
        // restored.
        if (armedResetUntil != 0 && now > armedResetUntil) { armedResetUntil = 0; resetBtn.setMessage(Component.translatable("screen.skilltree.reset")); }
        // Cancel also covers the queue. Both buttons are hidden in character view.
        boolean queued = !SkillData.clientQueue.isEmpty();
        cancelBtn.active = !SkillData.clientStudyId.isEmpty() || queued;
        cancelBtn.setMessage(Component.translatable(queued ? "screen.skilltree.cancel_all" : "screen.skilltree.cancel"));
        cancelBtn.visible = !charView;
        resetBtn.visible = !charView;

        // Enchant particles flowing between the lectern and each setup source.
        RandomSource r = minecraft.level.random;
        // About one source in 14 emits a particle each tick. The velocity is the offset from the
        // lectern top to the source, with jitter, so particles drift toward each station.
        for (BlockPos c : setup.sources()) if (r.nextInt(14) == 0) minecraft.level.addParticle(ParticleTypes.ENCHANT,
                pos.getX() + 0.5, pos.getY() + 1.3, pos.getZ() + 0.5,
                c.getX() - pos.getX() + r.nextFloat() - 0.5, c.getY() - pos.getY() - 0.7 + r.nextFloat() * 0.4, c.getZ() - pos.getZ() + r.nextFloat() - 0.5);
    }

    @Override
    public void removed() {
        // The HUD flag is restored only if this screen changed it.
        if (minecraft != null && hidGui) minecraft.options.hideGui = prevHideGui;
        HoloOcclusion.restoreAll();
        charView = false;
        previewIds = List.of();
        activePos = null;
        HoloRenderer.NODE_POS.clear();
        HoloRenderer.hovered = "";
        // Closing always notifies the server, whatever the reason for closing.
        Network.toServer(Network.Action.Kind.CLOSE, "");
    }

    private static String clock(long ms) {
        // Rounds up to whole seconds so the timer reads 0:01 until the study ends. Negative
        // remaining time clamps to 0:00. Example: 61001 ms gives 1:02.
        long s = Math.max(0, (ms + 999) / 1000);
        return (s / 60) + ":" + String.format("%02d", s % 60);
    }

    // ===================== EDGE FLAT UI — study bar (setup bonuses live in it) + character-sheet toggle =====================

    private int panelW() { return Math.min(180, width / 3); }
    private int arrowX() { return width - 34; }
    private int arrowY() { return height / 2 - 16; }
    private boolean inArrow(double mx, double my) { return mx >= arrowX() && mx < arrowX() + 24 && my >= arrowY() && my < arrowY() + 32; }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        Player p = minecraft.player;
        if (p == null) return;
        updatePreview(p);
        if (!charView) drawStudyBar(g, p, mx, my);
        drawArrow(g, mx, my);
        super.render(g, mx, my, pt); // renders the reset/cancel buttons
        // The arrow tooltip takes priority and suppresses skill and setup tooltips.
        if (inArrow(mx, my)) { g.renderTooltip(font, Component.translatable(charView ? "screen.skilltree.arrow_back" : "screen.skilltree.arrow_char"), mx, my); return; }
        if (charView) return;
        Skill h = HoloRenderer.hovered.isEmpty() ? null : Books.skill(HoloRenderer.hovered);
        if (h != null && h.book.equals(book.id)) g.renderComponentTooltip(font, tooltip(h, p), mx, my);
        else if (overSetup(mx, my)) g.renderComponentTooltip(font, setupTip(), mx, my);
    }

    // ===================== Study bar: setup icons + status line + XP bar =====================

    private int setupX() { return width / 2 - 154; } // left end of the cancel/reset row
    private int setupY() { return height - 58; }
    private boolean overSetup(double mx, double my) {
        // The hit box covers two fixed icons plus one per station present both in the book and in
        // the scan, matching the strip drawn in drawStudyBar.
        int n = 2 + Math.min(book.stations.size(), setup.stations().length);
        return mx >= setupX() - 2 && mx < setupX() + n * SLOT && my >= setupY() - 3 && my < setupY() + 21;
    }
    /** Tooltip for the setup strip: power, shelves, candles and stations with their caps. */
    private List<Component> setupTip() {
        List<Component> t = new ArrayList<>();
        t.add(Component.translatable("screen.skilltree.power", setup.power(), 15).withStyle(ChatFormatting.AQUA));
        t.add(Component.translatable("screen.skilltree.setup_shelves", setup.shelves(), 9));
        t.add(Component.translatable("screen.skilltree.setup_candles", setup.candles(), 4));
        for (int i = 0; i < book.stations.size() && i < setup.stations().length; i++)
            t.add(Component.translatable("screen.skilltree.setup_station", book.stations.get(i).name(),
                    Component.translatable(setup.stations()[i] ? "gui.yes" : "gui.no")));
        t.add(Component.translatable("screen.skilltree.setup_tip").withStyle(ChatFormatting.GRAY));
        return t;
    }

    /** Setup icons are dimmed until their bonus is full; counts sit in the corner (yellow when full).
     *  Hover → bonus list. */
    private void drawStudyBar(GuiGraphics g, Player p, int mx, int my) {
        long now = Util.getMillis();

        // ----- setup strip above the cancel row: bookshelves, candles, then the book's stations -----
        int sx = setupX(), sy = setupY();
        List<ItemStack> icons = new ArrayList<>(List.of(new ItemStack(Items.BOOKSHELF), new ItemStack(Items.CANDLE)));
        List<String> counts = new ArrayList<>(List.of(String.valueOf(setup.shelves()), String.valueOf(setup.candles())));
        List<Boolean> full = new ArrayList<>(List.of(setup.shelves() >= 9, setup.candles() >= 4));
        for (int i = 0; i < book.stations.size() && i < setup.stations().length; i++) {
            icons.add(new ItemStack(book.stations.get(i).icon()));
            counts.add("");
            full.add(setup.stations()[i]);
        }
        int pw = icons.size() * SLOT;
        g.fill(sx - 3, sy - 3, sx + pw - 1, sy + 21, 0xA0000000);
        g.renderOutline(sx - 3, sy - 3, pw + 2, 24, overSetup(mx, my) ? 0xFFFFFFFF : 0x60FFFFFF);
        for (int i = 0; i < icons.size(); i++) {
            int x = sx + i * SLOT;
            g.renderItem(icons.get(i), x, sy);
            // The dim square is lifted to z 150 so it lies over the item icon; the count text goes
            // higher, to 200.
            if (!full.get(i)) { g.pose().pushPose(); g.pose().translate(0, 0, 150); g.fill(x, sy, x + 16, sy + 16, 0x90000000); g.pose().popPose(); } // dim overlay above the item
            g.fill(x, sy + 18, x + 16, sy + 20, full.get(i) ? 0xFF55FF55 : 0xFF803030);
            String c = counts.get(i);
            if (!c.isEmpty()) { // drawn above the item
                g.pose().pushPose();
                g.pose().translate(0, 0, 200);
                g.drawString(font, c, x + 17 - font.width(c), sy + 9, full.get(i) ? 0xFFFFFF55 : 0xFFFFFFFF, true);
                g.pose().popPose();
            }
        }

        // ----- status line above the strip: fork warning, flash message, current study, or the hint -----
        Skill st = SkillData.clientStudyId.isEmpty() ? null : Books.skill(SkillData.clientStudyId);
        Component line; int color = 0xFFFFFF;
        if (!armedFork.isEmpty() && now < armedForkUntil && Books.skill(armedFork) != null) {
            line = Component.translatable("screen.skilltree.fork_warn", Books.skill(armedFork).name()); color = 0xFFAA00;
        } else if (!flash.isEmpty() && now < flashUntil) { line = Component.literal(flash); color = 0xFF7070; }
        else if (st != null && !st.book.equals(book.id)) {
            BookDef other = Books.get(st.book);
            line = Component.translatable("screen.skilltree.studying_other", st.name(),
                    other == null ? Component.literal(st.book) : other.title(),
                    clock(SkillData.clientStudyEnd - System.currentTimeMillis()));
            color = 0xFFD080;
        } else if (st != null) {
            line = Component.translatable("screen.skilltree.studying", st.name(), clock(SkillData.clientStudyEnd - System.currentTimeMillis()));
            if (!SkillData.clientQueue.isEmpty()) line = line.copy().append(Component.translatable("screen.skilltree.queue_more", SkillData.clientQueue.size()));
        } else line = Component.translatable("screen.skilltree.hint");
        int tw = font.width(line);
        // Lines wider than 300 px are scaled down around the screen center. Example: a 400 px line
        // is drawn at 0.75.
        float ts = tw > 300 ? 300f / tw : 1f; // long lines shrink to fit
        g.pose().pushPose();
        g.pose().translate(width / 2f, height - 76, 0);
        g.pose().scale(ts, ts, 1f);
        g.drawString(font, line, -tw / 2, 0, color, true);
        g.pose().popPose();

        // XP bar (clipped to progress) + outlined level number to its right
        int bw = 182;
        int bx = sx + pw + 6; // right after the setup strip
        // The width budget ends 22 px short of the right edge of the button row, leaving room for
        // the level number; the bar never shrinks below 60 px, so on narrow screens it can overrun
        // that edge.
        if (bx + bw > width / 2 + 154 - 22) bw = Math.max(60, width / 2 + 154 - 22 - bx); // shrink to stay within the button row
        int by = sy + 7;
        drawBar(g, bx, by, bw, 64);
        float prog;
        if (st != null) { // study progress while studying, otherwise the player's XP progress
            // The study total is scaled by 50 to milliseconds, so it is taken to be in ticks; a
            // total of zero or less shows a full bar instead of dividing by zero.
            long total = SkillData.clientStudyTotal * 50L;
            // Progress is the elapsed fraction, clamped to 0..1. Example: a total of 200 ticks is
            // 10000 ms, and with 2500 ms left the bar shows 0.75.
            prog = total <= 0 ? 1f : Math.max(0, Math.min(1f, 1f - (float) (SkillData.clientStudyEnd - System.currentTimeMillis()) / total));
        } else prog = p.experienceProgress;
        if (prog > 0f) {
            // The scissor keeps at least one pixel of width, so a small positive progress still
            // shows a sliver of the progress sprite.
            g.enableScissor(bx, by, bx + Math.max(1, (int) (bw * prog)), by + 5);
            drawBar(g, bx, by, bw, 69);
            g.disableScissor();
        }
        String lvl = String.valueOf(p.experienceLevel);
        int lx = bx + bw + 6, ly = by - 2;
        // Four black copies offset by one pixel make the outline behind the green number.
        g.drawString(font, lvl, lx + 1, ly, 0x000000, false); g.drawString(font, lvl, lx - 1, ly, 0x000000, false);
        g.drawString(font, lvl, lx, ly + 1, 0x000000, false); g.drawString(font, lvl, lx, ly - 1, 0x000000, false);
        g.drawString(font, lvl, lx, ly, 0x80FF20, false);
    }

    private void drawBar(GuiGraphics g, int x, int y, int w, int v) {
        // v is 64 for the background and 69 for the progress sprite; anything at 69 or above picks
        // the progress sprite.
        ResourceLocation sprite = v >= 69 ? XP_FG : XP_BG;
        if (w >= 182) { g.blitSprite(sprite, 182, 5, 0, 0, x, y, 182, 5); return; }
        // A narrower bar takes the sprite's left half and its last pixels. Example: w=101 draws
        // columns 0..49 at x, then source columns 131..181 (51 px) at x+50, so both rounded ends
        // stay.
        int half = w / 2; // narrower bar: left part of the sprite plus its right end, so both end caps stay
        g.blitSprite(sprite, 182, 5, 0, 0, x, y, half, 5);
        g.blitSprite(sprite, 182, 5, 182 - (w - half), 0, x + half, y, w - half, 5);
    }

    /** Character-sheet toggle at the right edge, outlined in the book's color; the triangle points toward the
     *  view it switches to. */
    private void drawArrow(GuiGraphics g, int mx, int my) {
        int X = arrowX(), Y = arrowY(), W = 24, H = 32;
        boolean hov = inArrow(mx, my);
        int col = hov ? 0xFFFFFFFF : (0xFF000000 | book.color); // themed border, per book
        g.fill(X, Y, X + W, Y + H, hov ? 0xC0303048 : 0x90000000);
        g.renderOutline(X, Y, W, H, col);
        // triangle built from vertical lines of shrinking height
        int cx = X + 12, cy = Y + 16;
        // Nine one-pixel columns, from half-height 8 down to 0, form a triangle. It points left
        // toward the tree in character view, and right otherwise.
        for (int i = 0; i < 9; i++) { int h = 8 - i; int px = charView ? cx + 4 - i : cx - 4 + i; g.fill(px, cy - h, px + 1, cy + h + 1, col); }
    }

    // ===================== Tooltips =====================

    /** Study plan over the client-mirrored study and queue (see {@link StudyPlan}). */
    private StudyPlan clientPlan(Player p) {
        return new StudyPlan(id -> SkillData.getRank(p, Books.skill(id)),
                SkillData.clientStudyId, SkillData.clientQueue);
    }

    /** Shift held over a skill of this book → the ids that Shift+click would queue. */
    private void updatePreview(Player p) {
        String h = HoloRenderer.hovered;
        // The preview is cleared whenever it would not apply, so HoloRenderer never highlights
        // stale ids.
        if (charView || !hasShiftDown() || h.isEmpty() || Books.skill(h) == null || !Books.skill(h).book.equals(book.id)) { previewIds = List.of(); return; }
        previewIds = clientPlan(p).preview(h);
    }

    private List<Component> tooltip(Skill s, Player p) {
        List<Component> t = new ArrayList<>();
        int r = SkillData.getRank(p, s);
        // Ability and crown skills are always purple; other skills are green once they have any
        // rank.
        t.add(s.name().copy().withStyle(s.ability != null || s.isCrown() ? ChatFormatting.LIGHT_PURPLE : (r > 0 ? ChatFormatting.GREEN : ChatFormatting.WHITE)));
        t.add(s.desc().copy().withStyle(ChatFormatting.GRAY));
        t.add(Component.translatable("screen.skilltree.rank", r, s.maxRank));
        if (r >= s.maxRank) { t.add(Component.translatable("screen.skilltree.maxed").withStyle(ChatFormatting.GOLD)); return t; }
        Skill rival = SkillData.chosenRival(p, s);
        if (rival != null) { t.add(Component.translatable("screen.skilltree.blocked", rival.name()).withStyle(ChatFormatting.RED)); return t; }
        if (!SkillData.isUnlocked(p, s)) {
            t.add(Component.translatable(s.isCrown() ? "screen.skilltree.need_path" : "screen.skilltree.need_parent").withStyle(ChatFormatting.DARK_GRAY));
            return t;
        }
        // Queue position, then either the Shift preview or the study details.
        int queued = Collections.frequency(SkillData.clientQueue, s.id);
        // The shown position is the first queue slot holding this skill, counting from 1; the
        // count covers repeated ranks queued.
        if (queued > 0) t.add(Component.translatable("screen.skilltree.in_queue", SkillData.clientQueue.indexOf(s.id) + 1, queued).withStyle(ChatFormatting.AQUA));
        if (hasShiftDown()) { // preview computed in updatePreview()
            List<String> pv = previewIds;
            if (pv.isEmpty()) t.add(Component.translatable("screen.skilltree.queue_no").withStyle(ChatFormatting.RED));
            else {
                // Costs are summed as if each previewed step were already bought. The rank for a
                // step is the current rank, plus earlier steps of the same id in this preview,
                // plus copies already queued, plus one if it is the skill being studied. In
                // creative the sum stays 0.
                int sum = 0; Map<String, Integer> extra = new HashMap<>();
                for (String id : pv) { Skill x = Books.skill(id);
                    int rk = SkillData.getRank(p, x) + extra.getOrDefault(id, 0)
                            + Collections.frequency(SkillData.clientQueue, id) + (id.equals(SkillData.clientStudyId) ? 1 : 0);
                    extra.merge(id, 1, Integer::sum); sum += p.isCreative() ? 0 : x.cost(rk); }
                t.add(Component.translatable("screen.skilltree.queue_preview", pv.size(), sum).withStyle(ChatFormatting.AQUA));
            }
            return t;
        }
        int cost = p.isCreative() ? 0 : s.cost(r);
        // Study time never drops below one second, whatever the setup's speed factor.
        int need = Lectern.required(s.node), secs = (int) Math.max(1.0, s.seconds(r) * Lectern.speed(setup.power()));
        t.add(Component.translatable("screen.skilltree.cost", cost).withStyle(p.experienceLevel >= cost ? ChatFormatting.GREEN : ChatFormatting.RED));
        t.add(Component.translatable("screen.skilltree.time", clock(secs * 1000L)).withStyle(ChatFormatting.AQUA));
        if (need > 0) t.add(Component.translatable("screen.skilltree.need_power", need, setup.power()).withStyle(setup.power() >= need ? ChatFormatting.GRAY : ChatFormatting.RED));
        if (s.isFork() && r == 0) t.add(Component.translatable("screen.skilltree.fork").withStyle(ChatFormatting.GOLD));
        t.add(Component.translatable(SkillData.clientStudyId.isEmpty() ? "screen.skilltree.click" : "screen.skilltree.busy").withStyle(ChatFormatting.DARK_GRAY));
        t.add(Component.translatable("screen.skilltree.shift_hint").withStyle(ChatFormatting.DARK_GRAY));
        return t;
    }

    // ===================== Input =====================

    private void onReset() {
        long now = Util.getMillis();
        // Reset takes two clicks within 4 seconds: the first arms it and relabels the button, the
        // second sends the request.
        if (armedResetUntil != 0 && now <= armedResetUntil) {
            armedResetUntil = 0;
            resetBtn.setMessage(Component.translatable("screen.skilltree.reset"));
            Network.toServer(Network.Action.Kind.RESET, "");
        } else {
            armedResetUntil = now + 4000;
            resetBtn.setMessage(Component.translatable("screen.skilltree.reset_confirm").withStyle(ChatFormatting.RED));
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (super.mouseClicked(mx, my, button)) return true; // reset/cancel buttons
        if (minecraft == null || minecraft.player == null) return false;
        Player p = minecraft.player;
        // The arrow is checked before the pick because the projection can sit under it.
        if (button == 0 && inArrow(mx, my)) { // character-sheet toggle wins over the projection pick below it
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
            setCharView(!charView); return true;
        }
        if (charView) return false; // no tree in character view
        String id = HoloRenderer.pick(mx, my);
        Skill s = id.isEmpty() ? null : Books.skill(id);
        if (s == null || !s.book.equals(book.id)) return false;

        long now = Util.getMillis();
        if (button == 1) {
            // Right-click only dequeues when the skill is in the queue, but is consumed either
            // way.
            if (SkillData.clientQueue.contains(id)) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 0.7f));
                Network.toServer(Network.Action.Kind.QUEUE_REMOVE, id);
            }
            return true;
        }
        if (button != 0) return false;
        if (hasShiftDown()) {
            StudyPlan plan = clientPlan(p);
            List<String> pv = plan.preview(id);
            if (pv.isEmpty()) { minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0f)); return true; }
            // Shift+click on a plan that passes a fork also needs two clicks on the same skill
            // within 4 seconds. The first only arms and shows the fork warning; clicking a
            // different skill re-arms instead of confirming.
            if (plan.passesFork(pv) && (!id.equals(armedFork) || now >= armedForkUntil)) {
                armedFork = id; armedForkUntil = now + 4000;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
                return true;
            }
            armedFork = "";
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 1.0f));
            Network.toServer(Network.Action.Kind.QUEUE_ADD, id);
            return true;
        }
        int r = SkillData.getRank(p, s);
        // Maxed, locked or blocked skills consume the click, so it never reaches other handlers,
        // but send nothing.
        if (r >= s.maxRank || !SkillData.isUnlocked(p, s) || SkillData.isBlocked(p, s)) return true; // not studyable; click swallowed
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
        // The first rank of a fork skill needs a second click on the same skill within 4 seconds.
        // The first click only arms it, and the status line shows the warning.
        if (s.isFork() && r == 0 && (!s.id.equals(armedFork) || now >= armedForkUntil)) {
            armedFork = s.id; armedForkUntil = now + 4000;
            return true;
        }
        armedFork = "";
        Skill cur = SkillData.clientStudyId.isEmpty() ? null : Books.skill(SkillData.clientStudyId);
        // Only one study runs at a time across all books. Clicking here while a skill of another
        // book is being studied shows a 3-second red message instead of queueing.
        if (cur != null && !cur.book.equals(book.id)) { // already studying a skill of another book
            BookDef other = Books.get(cur.book);
            flash = Component.translatable("screen.skilltree.other_busy", cur.name(),
                    other == null ? Component.literal(cur.book) : other.title()).getString();
            flashUntil = now + 3000;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0f));
            return true;
        }
        // With no active study the click starts one; otherwise the skill is appended to the queue.
        Network.toServer(SkillData.clientStudyId.isEmpty() ? Network.Action.Kind.STUDY : Network.Action.Kind.QUEUE_ADD, s.id);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // The inventory key closes the screen and is consumed, so the inventory does not open.
        if (minecraft != null && minecraft.options.keyInventory.matches(key, scan)) { onClose(); return true; } // the inventory key closes
        return super.keyPressed(key, scan, mods);
    }
}
