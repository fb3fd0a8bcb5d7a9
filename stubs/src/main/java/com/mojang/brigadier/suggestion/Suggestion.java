// Stand-in for brigadier (not the real library code): only what the skilltree mod uses.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text) { this(range, text, null); }

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() { return range; }
    public String getText() { return text; }
    public Message getTooltip() { return tooltip; }

    /** The input with this suggestion applied over its range. */
    public String apply(String input) {
        StringBuilder sb = new StringBuilder();
        sb.append(input, 0, Math.min(range.getStart(), input.length()));
        sb.append(text);
        if (range.getEnd() < input.length()) sb.append(input.substring(range.getEnd()));
        return sb.toString();
    }

    @Override public int compareTo(Suggestion o) { return text.compareTo(o.text); }

    @Override public boolean equals(Object o) {
        // Equality and hashCode ignore the tooltip, unlike brigadier. So two suggestions that
        // differ only in tooltip count as duplicates when Suggestions de-duplicates them.
        return o instanceof Suggestion s && s.range.equals(range) && s.text.equals(text);
    }

    @Override public int hashCode() { return range.hashCode() * 31 + text.hashCode(); }

    @Override public String toString() { return "Suggestion{" + text + " @" + range.getStart() + "-" + range.getEnd() + "}"; }
}
