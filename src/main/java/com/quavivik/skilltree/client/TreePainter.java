/*
 * Draws one book's skill tree in paint-space, where the content area starts at (0,0) and the frame
 * bleeds above and to the sides. paint reads the book definition and each skill's rank, unlock and
 * block state from a HoloManager.State. It stacks the output as z-ordered layers: animated panel,
 * wire glow and core, halos, node discs, item icons, then fog, study progress, rank pips, preview
 * and queue badges, and the header. Every animation is computed from the now argument, so the same
 * inputs repaint the same frame. The shared mote arrays are filled once from a fixed seed.
 */
package com.quavivik.skilltree.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.quavivik.skilltree.BookDef;
import com.quavivik.skilltree.Books;
import com.quavivik.skilltree.Layout;
import com.quavivik.skilltree.Skill;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Painting only: draws a book's skill tree as a stack of z-layers.
 * No camera or state maths happen here.
 */
public final class TreePainter {

    /**
     * Height of the band above the content area that panel covers; the header text is drawn at
     * negative y inside it.
     */
    public static final int HEADER = 34;
    /**
     * Margin by which the background extends left, right and below the content area.
     */
    public static final int PAD = 12;
    private static final int R = 12; // node radius
    /**
     * Radius used for crown skills wherever R is used for the others.
     */
    private static final int CROWN_R = 17;

    /**
     * Per-mote state for the 60 background motes: position as fractions of content width and
     * height, drift speed, and phase. All four arrays are filled once by the static block.
     */
    private static final float[] FX = new float[60];
    private static final float[] FY = new float[60];
    private static final float[] FS = new float[60];
    private static final float[] FP = new float[60];

    static {
        // The fixed seed gives the same mote field on every launch. FS falls in [0.006, 0.022) and
        // FP in [0, 6.28).
        Random r = new Random(11);
        for (int i = 0; i < FX.length; i++) {
            FX[i] = r.nextFloat();
            FY[i] = r.nextFloat();
            FS[i] = 0.006f + r.nextFloat() * 0.016f;
            FP[i] = r.nextFloat() * 6.28f;
        }
    }

    // ─── UI primitives ──────────────────────────────────────────────────────

    static int argb(int a, int rgb) {
        // Clamps alpha to 0..255 and replaces any alpha the rgb argument carried, e.g. argb(300,
        // 0x80123456) gives 0xFF123456.
        return (Math.max(0, Math.min(255, a)) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Per-channel linear blend that truncates toward zero, ignores the inputs' alpha and returns
     * full alpha. Example: mix(0xFF000000, 0xFFFFFFFF, 0.5f) gives 127 per channel, 0xFF7F7F7F.
     */
    static int mix(int a, int b, float f) {
        int r = (int) (((a >> 16) & 255) * (1 - f) + ((b >> 16) & 255) * f);
        int g = (int) (((a >> 8) & 255) * (1 - f) + ((b >> 8) & 255) * f);
        int bl = (int) ((a & 255) * (1 - f) + (b & 255) * f);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /**
     * Runs r with the pose pushed forward by z, then flushes so its buffered geometry is drawn
     * before the pose is popped and the next layer starts. Higher z lands on top.
     */
    static void layer(GuiGraphics g, float z, Runnable r) {
        g.pose().pushPose();
        g.pose().translate(0, 0, z);
        r.run();
        g.flush();
        g.pose().popPose();
    }

    /** Rasterised filled circle. fill() is an axis-aligned rect — no trig needed. */
    static void disc(GuiGraphics g, int cx, int cy, int r, int color) {
        // Circles with radius above 14 use 2-pixel rows to halve the fill calls. Each row's
        // half-width comes from the circle equation at the row's vertical centre: for r=12 the top
        // row dy=-12 has yc=-11.5 and dx=round(sqrt(144-132.25))=3, a 6-pixel span.
        int step = r > 14 ? 2 : 1;
        for (int dy = -r; dy < r; dy += step) {
            double yc = dy + step / 2.0;
            int dx = (int) Math.round(Math.sqrt(Math.max(0, r * (double) r - yc * yc)));
            if (dx > 0) g.fill(cx - dx, cy + dy, cx + dx, cy + dy + step, color);
        }
    }

    /** disc with a hole. */
    static void ring(GuiGraphics g, int cx, int cy, int r, int thick, int color) {
        // Scans one-pixel rows; rows beyond the inner radius r-thick get one full span, the others
        // get two side segments. Example r=14, thick=2 at dy=0: outer=14, inner=12, so columns
        // cx-14..cx-13 and cx+12..cx+13 are filled.
        for (int dy = -r; dy < r; dy++) {
            double yc = dy + 0.5;
            int outer = (int) Math.round(Math.sqrt(Math.max(0, r * (double) r - yc * yc)));
            double ri = r - thick;
            int inner = Math.abs(yc) < ri ? (int) Math.round(Math.sqrt(ri * ri - yc * yc)) : 0;
            if (outer <= 0) continue;
            if (inner <= 0) {
                g.fill(cx - outer, cy + dy, cx + outer, cy + dy + 1, color);
            } else {
                g.fill(cx - outer, cy + dy, cx - inner, cy + dy + 1, color);
                g.fill(cx + inner, cy + dy, cx + outer, cy + dy + 1, color);
            }
        }
    }

    private static void hline(GuiGraphics g, int x1, int x2, int y, int t, int color) {
        // Covers both endpoints inclusively and grows t pixels on every side, so t=0 is a 1-pixel
        // rule and t=2 a 5-pixel band. Endpoints may come in either order.
        g.fill(Math.min(x1, x2) - t, y - t, Math.max(x1, x2) + 1 + t, y + 1 + t, color);
    }

    private static void vline(GuiGraphics g, int x, int y1, int y2, int t, int color) {
        g.fill(x - t, Math.min(y1, y2) - t, x + 1 + t, Math.max(y1, y2) + 1 + t, color);
    }

    // ─── Background ─────────────────────────────────────────────────────────

    /** Coords are in paint-space: the content area starts at (0,0), background bleeds PAD/HEADER. */
    static void panel(GuiGraphics g, int tc, long now, int w, int h) {
        int x0 = -PAD, y0 = -HEADER, x1 = w + PAD, y1 = h + PAD;
        // The product of a fast and a slow sine keeps the flicker irregular, between 0.84 and 1.0
        // of the base alpha.
        float flicker = 0.92f + 0.08f * (float) Math.sin(now / 90.0) * (float) Math.sin(now / 1300.0);

        // ground
        layer(g, 0, () -> {
            g.fillGradient(x0, y0, x1, y1,
                    argb((int) (156 * flicker), mix(tc, 0xFF020408, 0.82f)),
                    argb((int) (180 * flicker), 0x02040A));
            g.fillGradient(x0, y0, x1, y0 + 140, argb(64, tc), argb(0, tc));
        });

        // faint grid + scanlines + scan bar
        layer(g, 1, () -> {
            // Grid lines every 31 pixels across and 25 down cover only the content area; scanlines
            // every third row cover the whole background.
            for (int x = 0; x <= w; x += 31) g.fill(x, 0, x + 1, h, argb(18, tc));
            for (int y = 0; y <= h; y += 25) g.fill(0, y, w, y + 1, argb(18, tc));
            for (int y = y0; y < y1; y += 3) g.fill(x0, y, x1, y + 1, 0x14000000);
            // The bar position cycles over the panel height plus 60, starting 30 above y0, so the
            // bar enters and leaves off-panel before it repeats.
            int sy = (int) ((now / 12) % (y1 - y0 + 60)) + y0 - 30;
            // A 24-pixel trail fades in above the bar line; both are clamped to the panel and
            // skipped while they lie wholly outside it.
            if (sy > y0 && sy - 24 < y1)
                g.fillGradient(x0, Math.max(y0, sy - 24), x1, Math.min(y1, sy), argb(0, tc), argb(48, tc));
            if (sy >= y0 && sy < y1)
                g.fill(x0, Math.max(y0, sy), x1, Math.min(y1, sy + 1), argb(96, mix(tc, 0xFFFFFFFF, 0.5f)));
        });

        // edges + corner brackets
        layer(g, 2, () -> {
            // Outermost halo first: k=4..1 give alphas 16, 21, 32 and 64 in the base colour, and
            // k=0 draws the bright 240-alpha border last.
            for (int k = 4; k >= 0; k--) {
                int a = k == 0 ? 240 : 64 / k;
                int c = argb(a, k == 0 ? mix(tc, 0xFFFFFFFF, 0.25f) : tc);
                g.fill(x0 - k, y0 - k, x1 + k, y0 - k + 1, c);
                g.fill(x0 - k, y1 + k - 1, x1 + k, y1 + k, c);
                g.fill(x0 - k, y0 - k, x0 - k + 1, y1 + k, c);
                g.fill(x1 + k - 1, y0 - k, x1 + k, y1 + k, c);
            }
            int c = 0xFFFFFFFF;
            // Each entry is a corner plus the inward x and y directions. The two fills draw
            // 14-pixel arms, 2 pixels thick, on the inside of the corner.
            for (int[] cr : new int[][]{{x0, y0, 1, 1}, {x1, y0, -1, 1}, {x0, y1, 1, -1}, {x1, y1, -1, -1}}) {
                g.fill(Math.min(cr[0], cr[0] + cr[2] * 14), cr[1] - (cr[3] < 0 ? 2 : 0),
                        Math.max(cr[0], cr[0] + cr[2] * 14), cr[1] + (cr[3] > 0 ? 2 : 0), c);
                g.fill(cr[0] - (cr[2] < 0 ? 2 : 0), Math.min(cr[1], cr[1] + cr[3] * 14),
                        cr[0] + (cr[2] > 0 ? 2 : 0), Math.max(cr[1], cr[1] + cr[3] * 14), c);
            }
            // Thin rule between the header band and the content, inset 6 from each side.
            g.fill(x0 + 6, -6, x1 - 6, -5, argb(144, tc));
        });

        // motes
        layer(g, 3, () -> {
            int mc = mix(tc, 0xFFFFFFFF, 0.5f);
            for (int i = 0; i < FX.length; i++) {
                // Each mote drifts upward at its own speed. The double modulo keeps y in [0, h)
                // when the subtraction goes negative, e.g. h=100, FY=0.5 and now*FS=70 give (-20 %
                // 100 + 100) % 100 = 80.
                float y = ((FY[i] * h - now * FS[i]) % h + h) % h;
                float x = FX[i] * w + (float) Math.sin(now / 1300.0 + FP[i]) * 8f;
                // Alpha oscillates between 10 and 130.
                int a = (int) (70 + 60 * Math.sin(now / 400.0 + FP[i] * 3));
                g.fill((int) x, (int) y, (int) x + 2, (int) y + 2, argb(a, mc));
            }
        });
    }

    // ─── The painter ────────────────────────────────────────────────────────

    public static void paint(GuiGraphics g, Font font, HoloManager.State st,
                             String hovered, long now, List<String> queue, List<String> preview) {
        BookDef def = st.def();
        // Nothing is drawn until the state has a book definition.
        if (def == null) return;
        int w = def.layout.w, h = def.layout.h;
        int tc = def.color;
        List<Skill> skills = def.skills;

        // Blending stays on for the whole paint so the translucent alphas in the fills take
        // effect.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        panel(g, tc, now, w, h);

        // connectors: edges first so nodes sit on top
        layer(g, 4, () -> {
            // Wires are painted twice: the glow pass widens only lit wires, and the core pass
            // draws every wire.
            for (Skill s : skills) links(g, st, s, true, now);   // glow
        });
        layer(g, 5, () -> {
            for (Skill s : skills) links(g, st, s, false, now);  // core rule
        });

        // halos
        layer(g, 6, () -> {
            for (Skill s : skills) {
                int r = st.rank(s.id);
                int rad = s.isCrown() ? CROWN_R : R;
                // Available means unlocked, not blocked and below max rank; such skills get a
                // faint halo even with no rank.
                boolean avail = st.unlocked(s) && !st.blocked(s) && r < s.maxRank;
                // Offsetting the phase by node x keeps neighbouring halos from pulsing together.
                double pulse = 0.5 + 0.5 * Math.sin(now / 420.0 + s.node.x() * 0.05);
                int col = r >= s.maxRank ? 0xFFD45A : r > 0 ? tc : 0xFFFFFFFF;
                // Ranked skills pulse between 90 and 140 and available ones between 25 and 50; all
                // others get none. Hovering raises the value to at least 120, and crowns get at
                // least 60-100.
                int strength = r > 0 ? (int) (90 + 50 * pulse) : avail ? (int) (25 + 25 * pulse) : 0;
                if (s.id.equals(hovered)) strength = Math.max(strength, 120);
                if (s.isCrown()) strength = Math.max(strength, (int) (60 + 40 * pulse));
                // Four concentric discs, from rad+12 down to rad+3, with alpha strength/8, /6, /4
                // and /2, so the glow brightens toward the node. The loop is skipped when strength
                // is 0.
                for (int k = 4; k >= 1 && strength > 0; k--)
                    disc(g, s.node.x(), s.node.y(), rad + k * 3, argb(strength / (k * 2), col));
            }
        });

        // node discs + rings
        layer(g, 8, () -> {
            for (Skill s : skills) {
                int cx = s.node.x(), cy = s.node.y();
                int r = st.rank(s.id);
                int rad = s.isCrown() ? CROWN_R : R;
                boolean blocked = st.blocked(s), unlocked = st.unlocked(s), maxed = r >= s.maxRank;

                // Priority is maxed, ranked, blocked, unlocked, then locked, so a ranked skill
                // keeps its rank colour even when blocked.
                int ringCol = maxed ? 0xFFFFD45A
                        : r > 0 ? mix(tc, 0xFFFFFFFF, 0.2f)
                        : blocked ? 0xFF8A2A2A
                        : unlocked ? 0xFFD0D8F0
                        : 0xFF3A3E50;

                disc(g, cx, cy, rad, argb(224, r > 0 ? mix(tc, 0xFF000000, 0.7f) : 0x0A0C16));
                // The ring spans radius rad to rad+2 and hugs the disc edge.
                ring(g, cx, cy, rad + 2, 2, ringCol);

                // Fork skills get an extra thin outer ring unless they are blocked.
                if (s.isFork() && !blocked) ring(g, cx, cy, rad + 5, 1, argb(144, 0xFFB050));

                if (s.isCrown()) {
                    // Eight dots, a quarter pi apart, orbit 9 pixels outside the crown and rotate
                    // with time.
                    for (int i = 0; i < 8; i++) {
                        double a = now / 1500.0 + i * Math.PI / 4;
                        int px = cx + (int) Math.round(Math.cos(a) * (rad + 9));
                        int py = cy + (int) Math.round(Math.sin(a) * (rad + 9));
                        g.fill(px - 1, py - 1, px + 2, py + 2, argb(208, r > 0 ? 0xFFD45A : tc));
                    }
                }
            }
        });

        // icons: each item gets its own layer so its batch is flushed immediately
        for (Skill s : skills) {
            // Blocked skills show the barrier item instead of their icon. The icon is 16 pixels,
            // so the -8 offset centres it on the node.
            ItemStack icon = new ItemStack(st.blocked(s) ? Items.BARRIER : s.icon);
            int cx = s.node.x(), cy = s.node.y();
            layer(g, 10, () -> g.renderFakeItem(icon, cx - 8, cy - 8));
        }

        // fog + progress ring + pips
        layer(g, 200, () -> {
            for (Skill s : skills) {
                int cx = s.node.x(), cy = s.node.y();
                int r = st.rank(s.id);
                int rad = s.isCrown() ? CROWN_R : R;
                boolean blocked = st.blocked(s), unlocked = st.unlocked(s);

                // Locked, unranked nodes get a dark fog and blocked nodes a red-tinted veil; the
                // two conditions never hold together.
                if (!unlocked && !blocked && r == 0) disc(g, cx, cy, rad, 0xA8000008);
                if (blocked) disc(g, cx, cy, rad, 0x90200000);

                // The skill under study gets 36 dots around it, starting at the top and going
                // clockwise. With progress 0.5, dots 0-17 are lit.
                if (s.id.equals(st.studyId)) {
                    float prog = st.progress(now);
                    int dots = 36;
                    for (int i = 0; i < dots; i++) {
                        double a = -Math.PI / 2 + i * Math.PI * 2 / dots;
                        int px = cx + (int) Math.round(Math.cos(a) * (rad + 6));
                        int py = cy + (int) Math.round(Math.sin(a) * (rad + 6));
                        boolean done = i < prog * dots;
                        g.fill(px - 1, py - 1, px + 1, py + 1, done ? 0xFFFFF0A0 : 0x40FFFFFF);
                    }
                }

                // Skills that are not blocked and are unlocked or ranked show maxRank pips, 3
                // pixels wide with 1-pixel gaps, centred below the node. For maxRank 3 the row is
                // 11 wide and starts at cx-5; the first r pips are lit.
                if (!blocked && (unlocked || r > 0)) {
                    int pw = s.maxRank * 4 - 1;
                    int px = cx - pw / 2, py = cy + rad + 4;
                    for (int i = 0; i < s.maxRank; i++)
                        g.fill(px + i * 4, py, px + i * 4 + 3, py + 2,
                                i < r ? (r >= s.maxRank ? 0xFFFFD45A : argb(255, tc)) : 0x70FFFFFF);
                }
            }
        });

        // preview ring + queue badges
        String own = st.book + "/";
        // Only ids prefixed with this book's id and a slash belong to this tree. The filtered
        // lists are copied into effectively final locals so the lambda can use them.
        preview = preview.stream().filter(id -> id.startsWith(own)).toList();
        queue = queue.stream().filter(id -> id.startsWith(own)).toList();
        List<String> fPreview = preview, fQueue = queue;
        // The layer is skipped when neither list has entries for this book.
        if (!fPreview.isEmpty() || !fQueue.isEmpty()) {
            layer(g, 205, () -> {
                for (String id : fPreview) {
                    Skill s = Books.skill(id);
                    if (s == null) continue;
                    int rad = (s.isCrown() ? CROWN_R : R) + 4;
                    // Preview rings blink, switching alpha every 250 units of now.
                    boolean on = (now / 250) % 2 == 0;
                    ring(g, s.node.x(), s.node.y(), rad, 1, on ? 0xFF7FF5FF : 0xA07FF5FF);
                }
                // first keeps each queued id's 1-based first position, in queue order, and count
                // tallies repeats. For queue [a, b, a] the badges read 1+ for a and 2 for b.
                Map<String, Integer> first = new LinkedHashMap<>();
                Map<String, Integer> count = new HashMap<>();
                for (int i = 0; i < fQueue.size(); i++) {
                    first.putIfAbsent(fQueue.get(i), i + 1);
                    count.merge(fQueue.get(i), 1, Integer::sum);
                }
                for (var en : first.entrySet()) {
                    Skill s = Books.skill(en.getKey());
                    if (s == null) continue;
                    int rad = s.isCrown() ? CROWN_R : R;
                    String txt = String.valueOf(en.getValue()) + (count.get(en.getKey()) > 1 ? "+" : "");
                    // The badge sits at the node's upper right, is at least 9 pixels wide and
                    // centres its text.
                    int bx = s.node.x() + rad - 3, by = s.node.y() - rad - 5;
                    int bw = Math.max(9, font.width(txt) + 4);
                    g.fill(bx, by, bx + bw, by + 10, 0xF0103040);
                    g.renderOutline(bx, by, bw, 10, 0xFF7FF5FF);
                    g.drawString(font, txt, bx + (bw - font.width(txt)) / 2 + 1, by + 1, 0xFFBFFAFF, false);
                    ring(g, s.node.x(), s.node.y(), rad + 4, 1, 0x907FF5FF);
                }
            });
        }

        // header
        layer(g, 210, () -> {
            Component title = def.title();
            g.pose().pushPose();
            // The title is drawn at 1.5x scale inside its own pushed pose, so the scale does not
            // reach the rest of the header.
            g.pose().translate(0, -26, 0);
            g.pose().scale(1.5f, 1.5f, 1f);
            g.drawString(font, title, 0, 0, argb(255, mix(tc, 0xFFFFFFFF, 0.35f)), false);
            g.pose().popPose();

            // owner line right-aligns left of the study progress bar when one is shown
            Component owner = Component.translatable("holo.skilltree.owner", st.owner);
            int right = w;
            if (!st.studyId.isEmpty()) {
                Skill cur = Books.skill(st.studyId);
                // A 120-pixel bar, right-aligned to the content width at y -14, fills by study
                // progress. The owner line then ends 10 pixels left of the bar, at w-130.
                int bw = 120, bx = right - bw, by = -14;
                g.fill(bx, by, bx + bw, by + 4, 0x60FFFFFF);
                g.fill(bx, by, bx + (int) (bw * st.progress(now)), by + 4, argb(255, mix(tc, 0xFFFFFFFF, 0.3f)));
                if (cur != null) {
                    Component nm = cur.name();
                    g.drawString(font, nm, right - font.width(nm), -26, 0xFFFFF0A0, false);
                }
                right = bx - 10;
                g.drawString(font, owner, right - font.width(owner), -20, 0xFFC8D0E8, false);
            } else {
                g.drawString(font, owner, right - font.width(owner), -20, 0xFFC8D0E8, false);
            }
        });

        // Resets the shader colour to opaque white for whatever draws next.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /** Orthogonal rule between a child and one parent. A blocked child's wires are drawn dashed. */
    private static void links(GuiGraphics g, HoloManager.State st, Skill child, boolean glow, long now) {
        int cx = child.node.x(), cy = child.node.y();
        int tc = st.def().color;
        boolean blocked = st.blocked(child);

        for (String pk : child.node.parents()) {
            // Parent keys missing from the layout get no wire.
            Layout.Node pn = st.def().layout.get(pk);
            if (pn == null) continue;
            // The parent's rank is looked up by the full id built from the book and the layout
            // key.
            String pid = Skill.idOf(st.book, pk);
            int px = pn.x(), py = pn.y();
            // Each wire runs vertically from the parent to row mid, across to the child's x, then
            // vertically to the child. mid is halfway between the two rows, or 30 below a crown's
            // centre.
            int mid = child.isCrown() ? cy + 30 : (py + cy) / 2;
            // A wire is lit when both parent and child have ranks, and open when only the parent
            // does.
            boolean on = st.rank(pid) > 0 && st.rank(child.id) > 0;
            boolean open = st.rank(pid) > 0;

            // The glow pass draws only lit wires, 5 pixels wide, and skips the core and dashes.
            if (glow) {
                if (on) {
                    int c = argb(56, tc);
                    vline(g, px, py, mid, 2, c);
                    hline(g, px, cx, mid, 2, c);
                    vline(g, cx, mid, cy, 2, c);
                }
                continue;
            }

            // Colour priority is lit, then blocked child, then open parent, then locked.
            int col = on ? argb(255, mix(tc, 0xFFFFFFFF, 0.25f))
                    : blocked ? 0xB06B2020
                    : open ? 0xC0A8B0C8 : 0x70505868;

            // broken wire: each leg is drawn as a dashed line
            if (blocked) {
                // Dashes are 3 pixels on and 3 off along each leg, clipped so the last dash stops
                // at the leg's end.
                for (int y = Math.min(py, mid); y < Math.max(py, mid); y += 6)
                    g.fill(px, y, px + 1, Math.min(y + 3, Math.max(py, mid)), col);
                for (int x = Math.min(px, cx); x < Math.max(px, cx); x += 6)
                    g.fill(x, mid, Math.min(x + 3, Math.max(px, cx)), mid + 1, col);
                for (int y = Math.min(mid, cy); y < Math.max(mid, cy); y += 6)
                    g.fill(cx, y, cx + 1, Math.min(y + 3, Math.max(mid, cy)), col);
                continue;
            }

            vline(g, px, py, mid, 0, col);
            hline(g, px, cx, mid, 0, col);
            vline(g, cx, mid, cy, 0, col);

            // packet dot
            if (on) {
                // The dot travels the whole path, and d is its distance from the parent, mapped
                // onto the leg it falls in. Example: parent (0,0), child (20,40) and mid 20 give
                // legs of 20 each and len 60, so d=30 puts the dot at (10,20). Adding px and cx to
                // the phase desyncs the dots on different wires.
                int len = Math.abs(mid - py) + Math.abs(cx - px) + Math.abs(cy - mid);
                // A zero-length path, with parent and child at the same point, gets no dot, which
                // avoids a modulo by zero.
                if (len > 0) {
                    int d = (int) ((now / 8 + px * 7 + cx * 3) % len);
                    int qx, qy;
                    if (d < Math.abs(mid - py)) { qx = px; qy = py + (mid < py ? -d : d); }
                    else if (d < Math.abs(mid - py) + Math.abs(cx - px)) {
                        int e = d - Math.abs(mid - py);
                        qx = px + (cx < px ? -e : e); qy = mid;
                    } else {
                        int e = d - Math.abs(mid - py) - Math.abs(cx - px);
                        qx = cx; qy = mid + (cy < mid ? -e : e);
                    }
                    // A 5x5 translucent dot with a 3x3 opaque core.
                    g.fill(qx - 2, qy - 2, qx + 3, qy + 3, 0x90FFFFFF);
                    g.fill(qx - 1, qy - 1, qx + 2, qy + 2, 0xFFFFFFFF);
                }
            }
        }
    }

    private TreePainter() {}
}
