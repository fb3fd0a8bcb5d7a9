// Stand-in for net.minecraft.util.FormattedCharSink (not the real game's code): only what the skilltree mod uses.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Return false to stop. */
    boolean accept(int position, Style style, int codePoint);
}
