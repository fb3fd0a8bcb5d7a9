// Stand-in for net.minecraft.nbt.ByteTag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    /**
     * Makes a new tag on each call; the game's valueOf returns cached tags for all byte values.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }

    @Override public byte getId() { return TAG_BYTE; }

    @Override public ByteTag copy() { return this; }

    @Override public Number getAsNumber() { return value; }

    @Override public String getAsString() { return value + "b"; }

    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
}
