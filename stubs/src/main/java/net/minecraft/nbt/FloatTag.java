// Stand-in for net.minecraft.nbt.FloatTag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public byte getId() { return TAG_FLOAT; }

    @Override public FloatTag copy() { return this; }

    @Override public Number getAsNumber() { return value; }

    @Override public String getAsString() { return value + "f"; }

    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
}
