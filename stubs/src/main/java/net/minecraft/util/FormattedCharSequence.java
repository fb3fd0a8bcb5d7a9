// Stand-in for net.minecraft.util.FormattedCharSequence (not the real game's code): only what the skilltree mod uses.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** A run of styled code points, fed to a sink one by one. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Returns false if the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return text.isEmpty() ? EMPTY : sink -> iterate(text, style, sink);
    }

    static FormattedCharSequence composite(FormattedCharSequence... parts) { return composite(List.of(parts)); }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence p : parts) if (!p.accept(sink)) return false;
            return true;
        };
    }

    /** Feeds every code point of the text with the style. */
    static boolean iterate(String text, Style style, FormattedCharSink sink) {
        int i = 0;
        while (i < text.length()) {
            // A lone surrogate is passed on as is here. The game's string decomposer feeds U+FFFD
            // in its place.
            int cp = text.codePointAt(i);
            if (!sink.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }
}
