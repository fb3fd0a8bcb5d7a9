// Stand-in for net.minecraft.nbt.ShortTag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) { this.value = value; }

    /**
     * Always a new tag here; the game returns cached instances for small values.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    @Override public byte getId() { return TAG_SHORT; }

    @Override public ShortTag copy() { return this; }

    @Override public Number getAsNumber() { return value; }

    @Override public String getAsString() { return value + "s"; }

    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }
}
