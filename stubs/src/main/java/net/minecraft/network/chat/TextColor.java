// Stand-in for net.minecraft.network.chat.TextColor (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    /** Null for non-colour formats. */
    public static TextColor fromLegacyFormat(ChatFormatting f) {
        // Makes a new instance on each call; the game returns one cached instance per colour
        // format.
        return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }


    public int getValue() { return value; }

    public String serialize() { return name != null ? name : String.format(Locale.ROOT, "#%06X", value); }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }

    @Override public int hashCode() { return Integer.hashCode(value); }

    @Override public String toString() { return serialize(); }
}
