// Stand-in for net.minecraft.nbt.IntTag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    /**
     * This makes a new instance on every call, while the game caches values from -128 to 1024.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public byte getId() { return TAG_INT; }

    @Override public IntTag copy() { return this; }

    @Override public Number getAsNumber() { return value; }

    @Override public String getAsString() { return String.valueOf(value); }

    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
}
