/*
 * Draws the character panel on a 620×500 canvas. `paint` lays down the panel frame, the two side
 * columns and an animated floor ring, then the title, then the text columns, each on a deeper
 * layer. The left column shows each book's chosen ability. The right column shows passive bonuses
 * summed by `collect` and shrunk until they fit. `overlay` is drawn separately at a high depth,
 * putting a stats box over the 3D player. Most colours are derived from the theme colour `tc`.
 */
package com.quavivik.skilltree.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.quavivik.skilltree.BookDef;
import com.quavivik.skilltree.Books;
import com.quavivik.skilltree.Perks;
import com.quavivik.skilltree.Skill;
import com.quavivik.skilltree.SkillBookItem;
import com.quavivik.skilltree.SkillData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * The character panel drawn by the hologram: chosen abilities on the left,
 * collected bonuses on the right and a floor ring under the player in the middle.
 */
public final class CharacterPainter {

    public static final int W = 620, H = 500;
    /**
     * Ring centre and anchor for the stats box below it.
     */
    static final int FEET_Y = 400;
    /**
     * The left column spans x 0–200, the middle gap 210–410, and the right column 420–620.
     */
    static final int COL_W = 200, MID_X0 = 210, MID_X1 = 410, RIGHT_X = 420;

    private static int argb(int a, int rgb) { return TreePainter.argb(a, rgb); }

    public static void paint(GuiGraphics g, Font font, Player p, int tc, long now) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        TreePainter.panel(g, tc, now, W, H);

        int light = TreePainter.mix(tc, 0xFFFFFFFF, 0.35f);

        // --- side columns and the floor ring ---
        TreePainter.layer(g, 4f, () -> {
            // Each pair gives a column's left and right x bounds. The column gets a translucent
            // dark fill, a brighter top edge, a dimmer bottom edge and thin side edges.
            for (int[] c : new int[][] {{0, COL_W}, {RIGHT_X, RIGHT_X + COL_W}}) {
                g.fill(c[0], 0, c[1], H, argb(56, 0x000000));
                g.fill(c[0], 0, c[1], 1, argb(144, tc));
                g.fill(c[0], H - 1, c[1], H, argb(96, tc));
                g.fill(c[0], 0, c[0] + 1, H, argb(80, tc));
                g.fill(c[1] - 1, 0, c[1], H, argb(80, tc));
            }
            int cx = W / 2, cy = FEET_Y;
            // Four nested filled ellipses drawn row by row. The outer one (k=0) is 70×14 at alpha
            // 16; the inner one (k=3) is 34×5 at alpha 48. Because they overlap, the centre ends
            // up densest.
            for (int k = 0; k < 4; k++) {
                int rx = 70 - k * 12, ry = 14 - k * 3, a = 48 + k * 32;
                for (int dy = -ry; dy <= ry; dy++) {
                    // Half-width of the ellipse on row dy. For example, with rx 70, ry 14 and dy
                    // 7: 70·√0.75 ≈ 60.6, which rounds to 61.
                    int dx = (int) Math.round(rx * Math.sqrt(1 - (double) (dy * dy) / (ry * ry)));
                    g.fill(cx - dx, cy + dy, cx + dx, cy + dy + 1, argb(a / 3, tc));
                }
            }
            // The sweep turns one radian every 700 ms and moves 24 dots, spaced 15° apart, around
            // a 66×12 ellipse just inside the outer ring.
            double sweep = now / 700.0;
            for (int i = 0; i < 24; i++) {
                double an = sweep + i * Math.PI * 2 / 24;
                int px = cx + (int) Math.round(Math.cos(an) * 66);
                int py = cy + (int) Math.round(Math.sin(an) * 12);
                g.fill(px - 1, py, px + 1, py + 1, argb(192, light));
            }
        });
        TreePainter.layer(g, 210f, () -> {
            g.pose().pushPose();
            // The title sits above the panel at y −26, drawn at 1.5× scale.
            g.pose().translate(0f, -26f, 0f);
            g.pose().scale(1.5f, 1.5f, 1f);
            g.drawString(font, Component.translatable("holo.skilltree.character"),
                    0, 0, argb(255, light), false);
            g.pose().popPose();
            Component who = Component.literal(p.getGameProfile().getName()).append("  ")
                    .append(Component.translatable("holo.skilltree.level", p.experienceLevel));
            // The player name and level are right-aligned against the panel's width at y −20.
            g.drawString(font, who, W - font.width(who), -20, 0xFFC8D0E8, false);
        });

        // --- text, on top of everything ---
        TreePainter.layer(g, 220f, () -> {
            abilities(g, font, p, tc);
            bonuses(g, font, p, tc);
        });

        // Resets the shader colour so later drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** The chosen ability of each book, with its crown rank and a short description. */
    private static void abilities(GuiGraphics g, Font font, Player p, int tc) {
        int x = 8, y = 8;
        g.drawString(font, Component.translatable("screen.skilltree.panel_abilities"), x, y, 0xFFFFE9A0, false);
        y += 16;
        List<BookDef> books = Books.all();
        // Row height per book: the space below the header divided by the book count, clamped to
        // 30–64. With y=24, 5 books give 468/5 = 93, clamped to 64; 20 books give 23, raised to
        // 30. `max(1, …)` avoids dividing by zero when there are no books.
        int per = Math.max(30, Math.min(64, (H - y - 8) / Math.max(1, books.size())));
        for (var b : books) {
            // Stops when a row's icon and two text lines (24 px) would pass the bottom edge.
            if (y + 24 > H) break;
            g.renderFakeItem(SkillBookItem.create(b), x, y);
            g.drawString(font, b.title(), x + 20, y, 0xFF000000 | TreePainter.mix(b.color, 0xFFFFFFFF, 0.45f), false);
            var a = SkillData.chosenAbility(p, b);
            if (a == null) {
                g.drawString(font, Component.translatable("screen.skilltree.no_ability_short"),
                        x + 20, y + 10, 0xFF707888, false);
            } else {
                var t = a.title().copy();
                int crown = SkillData.getRank(p, b.crown());
                if (crown > 0) t.append(Component.literal(" ★" + crown));
                g.drawString(font, t, x + 20, y + 10, 0xFF8CFFB0, false);
                // Description lines that fit below the title, at 8 px each: a 64 px row gives 5
                // lines, while a 30 px row gives 0, so no description is drawn.
                int lines = (per - 24) / 8;
                if (lines > 0) {
                    g.pose().pushPose();
                    g.pose().translate(x + 20, y + 21, 0f);
                    g.pose().scale(0.75f, 0.75f, 1f);
                    // The wrap width is divided by the 0.75 scale: (200−8−26)/0.75 = 221 scaled
                    // units, which is about 166 px on screen.
                    var ls = font.split(a.desc(), (int) ((COL_W - x - 26) / 0.75f));
                    for (int i = 0; i < Math.min(lines, ls.size()); i++)
                        g.drawString(font, ls.get(i), 0, i * 10, 0xFFA8B4C8, false);
                    g.pose().popPose();
                }
            }
            y += per;
        }
    }

    // --------------------------------------------------------------- stats box

    private static String fmt(double v) { return Skill.num(Math.round(v * 100) / 100.0); }

    /** Live stat numbers over the 3D player. */
    public static void overlay(GuiGraphics g, Font font, Player p) {
        g.pose().pushPose();
        g.pose().translate(0f, 0f, 3000f);                   // above the 3D player
        stats(g, font, p);
        g.pose().popPose();
    }

    /**
     * Text is centred on the middle of the canvas, starting 32 px below the ring.
     */
    private static void stats(GuiGraphics g, Font font, Player p) {
        int cx = W / 2;
        var lines = java.util.List.of(
                Component.translatable("holo.skilltree.stat.health", fmt(p.getMaxHealth())),
                Component.translatable("holo.skilltree.stat.armor",
                        fmt(p.getArmorValue()), fmt(p.getAttributeValue(Attributes.ARMOR_TOUGHNESS))),
                Component.translatable("holo.skilltree.stat.damage",
                        fmt(p.getAttributeValue(Attributes.ATTACK_DAMAGE)),
                        fmt(p.getAttributeValue(Attributes.ATTACK_SPEED))),
                Component.translatable("holo.skilltree.stat.speed",
                        fmt(p.getAttributeValue(Attributes.MOVEMENT_SPEED) * 43.17)),
                Component.translatable("holo.skilltree.stat.luck", fmt(p.getAttributeValue(Attributes.LUCK))));
        int y = FEET_Y + 32;
        int wmax = 0;
        for (var c : lines) wmax = Math.max(wmax, font.width(c));
        // The box is as wide as the widest line plus 6 px on each side and 11 px tall per line.
        g.fill(cx - wmax / 2 - 6, y - 5, cx + wmax / 2 + 6, y + lines.size() * 11 + 3, 0xB0040810);
        g.renderOutline(cx - wmax / 2 - 6, y - 5, wmax + 12, lines.size() * 11 + 8, 0x707FE8FF);
        // Flushing here lets the box finish drawing before the text, which is then lifted 60 units
        // in z.
        g.flush();
        g.pose().pushPose();
        // lift the text above the box
        g.pose().translate(0f, 0f, 60f);
        for (var c : lines) {
            g.drawString(font, c, cx - font.width(c) / 2, y, 0xFFDDE6F5, false);
            y += 11;
        }
        g.flush();
        g.pose().popPose();
    }

    // ------------------------------------------------------------------ bonuses

    private record Bonus(Component text, int color) {}

    /**
     * Skills without ranks and ability skills are skipped. Each remaining skill lands in only the
     * first category it matches: attribute, then perk, then effect. Keys join the id with the
     * operation or condition, so the same attribute under two operations gives two lines. Linked
     * maps keep the book and skill order, and the sample maps keep the first skill per key for
     * naming.
     */
    private static List<Bonus> collect(Player p) {
        // Sum the passive skills per attribute/operation, perk and effect/condition.
        Map<String, double[]> attrs = new LinkedHashMap<>();
        Map<String, Skill> attrSample = new LinkedHashMap<>();
        Map<String, Double> perks = new LinkedHashMap<>();
        Map<String, Integer> potions = new LinkedHashMap<>();
        Map<String, Skill> potionSample = new LinkedHashMap<>();
        for (var b : Books.all()) for (Skill s : b.skills) {
            int r = SkillData.getRank(p, s);
            if (r <= 0 || s.ability != null) continue;
            if (s.attributeId != null) {
                String k = s.attributeId + "|" + s.operation.name();
                // For example, 0.05 per rank at rank 3 adds 0.15 to that key.
                attrs.computeIfAbsent(k, kk -> new double[1])[0] += s.attrPerRank * r;
                attrSample.putIfAbsent(k, s);
            } else if (s.perk != null) {
                perks.merge(s.perk, s.perkPerRank * r, Double::sum);
            } else if (s.effectId != null) {
                String k = s.effectId + "|" + s.cond.name();
                potions.merge(k, r, Integer::sum);
                potionSample.putIfAbsent(k, s);
            }
        }
        List<Bonus> out = new ArrayList<>();
        for (var e : attrs.entrySet()) {
            Skill s = attrSample.get(e.getKey());
            var a = s.attribute();
            Component an = a == null ? Component.literal(String.valueOf(s.attributeId))
                    : Component.translatable(a.value().getDescriptionId());
            double v = e.getValue()[0];
            // Any operation other than ADD_VALUE is shown as a percentage: 0.15 becomes
            // round(150)/10 = 15, shown as "+15%". Negative sums get no plus sign and are coloured
            // red.
            boolean pct = s.operation != AttributeModifier.Operation.ADD_VALUE;
            String val = (v >= 0 ? "+" : "") + (pct ? Skill.num(Math.round(v * 1000) / 10.0) + "%"
                    : Skill.num(Math.round(v * 100) / 100.0));
            out.add(new Bonus(Component.translatable("desc.skilltree.attribute", val, an),
                    v >= 0 ? 0xFF9CF0FF : 0xFFFF9C9C));
        }
        for (var e : perks.entrySet()) {
            var info = Perks.get(e.getKey());
            // The perk sum is scaled by the perk's factor, which is 1 when Perks has no entry for
            // it.
            double f = info == null ? 1 : info.factor();
            out.add(new Bonus(Component.translatable("perk.skilltree." + e.getKey(),
                    Skill.num(Math.round(e.getValue() * f * 100) / 100.0)), 0xFFFFE3A0));
        }
        for (var e : potions.entrySet()) {
            Skill s = potionSample.get(e.getKey());
            var eff = s.effect();
            Component en = eff == null ? Component.literal(String.valueOf(s.effectId))
                    : eff.value().getDisplayName();
            // The potion level is the summed rank, capped at 5. Level 1 shows no numeral.
            int lvl = Math.min(5, e.getValue());
            var c = Component.empty().append(en);
            if (lvl > 1) c.append(" ").append(Component.translatable("enchantment.level." + lvl));
            // Conditions other than ALWAYS are appended after a dash.
            if (s.cond != Skill.Cond.ALWAYS)
                c.append(Component.literal(" — "))
                        .append(Component.translatable("cond.skilltree." + s.cond.name().toLowerCase(Locale.ROOT)));
            out.add(new Bonus(c, 0xFFB4FFB4));
        }
        return out;
    }

    private static void bonuses(GuiGraphics g, Font font, Player p, int tc) {
        int x = RIGHT_X + 8, y = 8, w = COL_W - 14;
        // every skill with at least one rank
        int learned = 0;
        for (var b : Books.all())
            for (Skill s : b.skills)
                if (SkillData.getRank(p, s) > 0) learned++;
        g.drawString(font, Component.translatable("holo.skilltree.bonuses"), x, y, 0xFFFFE9A0, false);
        y += 11;
        g.drawString(font, Component.translatable("holo.skilltree.learned", learned), x, y, 0xFF8890A8, false);
        y += 14;

        List<Bonus> list = collect(p);
        if (list.isEmpty()) {
            for (var l : font.split(Component.translatable("holo.skilltree.no_bonuses"), w)) {
                g.drawString(font, l, x, y, 0xFF707888, false);
                y += 10;
            }
            return;
        }
        // shrink the scale when the lines overflow the panel depth
        float s = 1f;
        // Measures the total height at scale s, widening the wrap width by 1/s. It stops when the
        // scaled height fits H − y − 6, or when s has dropped to about 0.55; otherwise it steps
        // down by 0.05 (1.0, 0.95, …).
        for (;;) {
            int total = 0;
            for (var b : list) total += font.split(b.text(), (int) ((w - 6) / s)).size() * 10 + 3;
            if (total * s <= H - y - 6 || s <= 0.55f) break;
            s -= 0.05f;
        }
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        g.pose().scale(s, s, 1f);
        int yy = 0;
        // Bottom limit in scaled units, matching the yy coordinates used below.
        int limit = (int) ((H - y - 6) / s);
        for (var b : list) {
            var ls = font.split(b.text(), (int) ((w - 6) / s));
            if (yy + ls.size() * 10 > limit) break;           // stop at the panel's bottom edge
            // A small 2×2 marker in the bonus colour beside the first line.
            g.fill(0, yy + 3, 2, yy + 5, b.color());
            for (var l : ls) {
                g.drawString(font, l, 6, yy, b.color(), false);
                yy += 10;
            }
            yy += 3;
        }
        g.pose().popPose();
    }

    private CharacterPainter() {}
}
