// Stand-in for net.minecraft.nbt.LongTag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    /**
     * This makes a new instance on every call, while the game caches values from -128 to 1024.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override public byte getId() { return TAG_LONG; }

    @Override public LongTag copy() { return this; }

    @Override public Number getAsNumber() { return value; }

    @Override public String getAsString() { return value + "L"; }

    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
}
