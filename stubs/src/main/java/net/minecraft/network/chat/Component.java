// Stand-in for net.minecraft.network.chat.Component (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import com.mojang.brigadier.Message;


public interface Component extends Message {
    Style getStyle();

    /** This component's own text (translated if translatable), without siblings. */
    String getContentsString();

    List<Component> getSiblings();

    /** Visits this component's pieces of plain text with their effective styles (stops when the visitor returns a value). */
    <T> Optional<T> visit(StyledContentConsumer<T> visitor, Style parent);

    /** The plain text, translations resolved, siblings appended. */
    @Override
    default String getString() {
        StringBuilder b = new StringBuilder();
        visit((style, text) -> { b.append(text); return Optional.empty(); }, Style.EMPTY);
        return b.toString();
    }

    default String getString(int maxLength) {
        String s = getString();
        return s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    MutableComponent plainCopy();

    MutableComponent copy();


    static MutableComponent literal(String text) { return MutableComponent.createLiteral(text); }

    static MutableComponent translatable(String key) { return MutableComponent.createTranslatable(key, null); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.createTranslatable(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback) { return MutableComponent.createTranslatable(key, fallback); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.createTranslatable(key, fallback, args);
    }

    static MutableComponent empty() { return MutableComponent.createLiteral(""); }


    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
