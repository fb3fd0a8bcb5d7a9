// Stand-in for net.minecraft.network.chat.MutableComponent (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Either a literal text or a translation key with args (+ optional fallback); plus a style and siblings. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String literal;      // null for translatable
    private final String key;          // null for literal
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    static MutableComponent createLiteral(String text) { return new MutableComponent(text == null ? "" : text, null, null, null); }

    static MutableComponent createTranslatable(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }


    /** The translation key, or null for a literal. */
    public String getKey() { return key; }


    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style s) {
        this.style = s == null ? Style.EMPTY : s;
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }

    public MutableComponent withStyle(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }

    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override
    public MutableComponent plainCopy() { return new MutableComponent(literal, key, fallback, args); }

    @Override
    public MutableComponent copy() {
        MutableComponent c = plainCopy();
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String getContentsString() {
        StringBuilder b = new StringBuilder();
        visitContents((st, text) -> { b.append(text); return Optional.empty(); }, Style.EMPTY);
        return b.toString();
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> visitor, Style parent) {
        Style mine = style.applyTo(parent);
        Optional<T> r = visitContents(visitor, mine);
        if (r.isPresent()) return r;
        for (Component s : siblings) {
            r = s.visit(visitor, mine);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    /** Own contents only; translations are split so component args keep their own style. */
    private <T> Optional<T> visitContents(StyledContentConsumer<T> visitor, Style st) {
        if (key == null) return literal.isEmpty() ? Optional.empty() : visitor.accept(st, literal);
        Language lang = Language.getInstance();
        String pattern = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        int pos = 0, implicit = 0;
        while (m.find()) {
            if (m.start() > pos) {
                Optional<T> r = visitor.accept(st, pattern.substring(pos, m.start()));
                if (r.isPresent()) return r;
            }
            pos = m.end();
            String conv = m.group(2);
            if (conv.equals("%")) {
                Optional<T> r = visitor.accept(st, "%");
                if (r.isPresent()) return r;
                continue;
            }
            // An unsupported conversion such as %d, or a bare % at the end, is emitted as its own
            // raw text here; the game instead treats the whole translation as malformed and shows
            // the entire pattern unformatted.
            if (!conv.equals("s")) { // not a supported conversion: keep the raw text
                Optional<T> r = visitor.accept(st, m.group());
                if (r.isPresent()) return r;
                continue;
            }
            int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : implicit++;
            // An index outside args is silently dropped here, so "%3$s" with two args adds nothing
            // (idx 2 is not below length 2); the game treats this as a format error and falls back
            // to the whole raw pattern.
            if (idx < 0 || idx >= args.length) continue;
            Object a = args[idx];
            Optional<T> r = a instanceof Component c ? c.visit(visitor, st) : visitor.accept(st, String.valueOf(a));
            if (r.isPresent()) return r;
        }
        if (pos < pattern.length()) return visitor.accept(st, pattern.substring(pos));
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(literal, c.literal) && Objects.equals(key, c.key)
                && Objects.equals(fallback, c.fallback) && Arrays.equals(args, c.args)
                && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(literal, key, fallback, Arrays.hashCode(args), style, siblings); }

    @Override
    public String toString() {
        String contents = key != null ? "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" : "literal{" + literal + "}";
        return contents + (style.isEmpty() ? "" : "[style=" + style + "]") + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
