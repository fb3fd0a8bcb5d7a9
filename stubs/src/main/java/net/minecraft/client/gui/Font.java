// Stand-in for net.minecraft.client.gui.Font (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Monospaced metrics: every code point is 6 px wide, lines are 9 px tall. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((pos, style, cp) -> { n[0]++; return true; });
        return n[0] * CHAR_WIDTH;
    }


    /**
     * Word-wraps the text into lines at most maxWidth wide (at least one character per line); breaks at
     * the last space that fits (the space is dropped) and at every '\n'. Styles are kept per character.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> { cps.add(cp); styles.add(style); });
            return Optional.empty();
        }, Style.EMPTY);
        // Line length in code points, so a maxWidth of 100 gives 16. The game measures each
        // glyph's own width instead.
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, n = cps.size();
        while (start < n) {
            int end = start, lastSpace = -1;
            while (end < n && cps.get(end) != '\n' && end - start < max) {
                if (cps.get(end) == ' ') lastSpace = end;
                end++;
            }
            int next;
            if (end < n && cps.get(end) == '\n') {
                next = end + 1;
            } else if (end < n && cps.get(end) != ' ' && lastSpace > start) {
                end = lastSpace;
                next = lastSpace + 1;
            } else if (end < n && cps.get(end) == ' ') {
                next = end + 1;
            } else {
                next = end;
            }
            lines.add(line(cps, styles, start, end));
            start = next;
        }
        if (lines.isEmpty()) lines.add(FormattedCharSequence.EMPTY);
        return lines;
    }

    private static FormattedCharSequence line(List<Integer> cps, List<Style> styles, int from, int to) {
        int[] c = new int[to - from];
        Style[] s = new Style[to - from];
        for (int i = from; i < to; i++) { c[i - from] = cps.get(i); s[i - from] = styles.get(i); }
        return sink -> {
            for (int i = 0; i < c.length; i++) if (!sink.accept(i, s[i], c[i])) return false;
            return true;
        };
    }


}
