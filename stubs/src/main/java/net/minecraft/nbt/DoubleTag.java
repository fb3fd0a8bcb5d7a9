// Stand-in for net.minecraft.nbt.DoubleTag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override public byte getId() { return TAG_DOUBLE; }

    @Override public DoubleTag copy() { return this; }

    @Override public Number getAsNumber() { return value; }

    @Override public String getAsString() { return value + "d"; }

    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
}
