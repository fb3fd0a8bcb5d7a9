// Stand-in for net.minecraft.nbt.ListTag (not the real game's code): only what the skilltree mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type (the type of the first element added). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override public byte getId() { return TAG_LIST; }

    /** Type id of the elements (TAG_END while empty). */
    public byte getElementType() { return type; }

    @Override public int size() { return list.size(); }

    @Override public Tag get(int i) { return list.get(i); }

    private boolean accepts(Tag t) {
        if (t.getId() == TAG_END) return false;
        // Any empty list takes the new type here, even one built with another element type; the
        // game's ListTag retypes only when its type is TAG_END.
        if (type == TAG_END || list.isEmpty()) {
            type = t.getId();
            return true;
        }
        return type == t.getId();
    }

    @Override
    public Tag set(int i, Tag t) {
        Tag old = list.get(i);
        // A one-element list is retyped to the new tag's type here, whereas the game's set never
        // retypes; the game also throws UnsupportedOperationException, not
        // IllegalArgumentException, on a type mismatch.
        if (!(list.size() == 1 ? acceptsReset(t) : accepts(t)))
            throw new IllegalArgumentException("Trying to add tag of type " + t.getId() + " to list of " + type);
        list.set(i, t);
        return old;
    }

    private boolean acceptsReset(Tag t) {
        if (t.getId() == TAG_END) return false;
        type = t.getId();
        return true;
    }

    @Override
    public void add(int i, Tag t) {
        if (!accepts(t)) throw new IllegalArgumentException("Trying to add tag of type " + t.getId() + " to list of " + type);
        list.add(i, t);
    }

    /** Like add, but false instead of an exception on a type mismatch. */
    public boolean addTag(int i, Tag t) {
        if (!accepts(t)) return false;
        list.add(i, t);
        return true;
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof ListTag l ? l : new ListTag();
    }

    public String getString(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.getAsString() : t.toString();
    }

    public int getInt(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntTag n ? n.getAsInt() : 0; }

    public short getShort(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof ShortTag n ? n.getAsShort() : 0; }

    public float getFloat(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag n ? n.getAsFloat() : 0f; }

    public double getDouble(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag n ? n.getAsDouble() : 0d; }

    public int[] getIntArray(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntArrayTag a ? a.getAsArray() : new int[0]; }

    public long[] getLongArray(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof LongArrayTag a ? a.getAsArray() : new long[0]; }

    @Override
    public ListTag copy() {
        List<Tag> c = new ArrayList<>(list.size());
        for (Tag t : list) c.add(t.copy());
        return new ListTag(c, type);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override
    public String getAsString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append("]").toString();
    }

    @Override public String toString() { return getAsString(); }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }

    @Override public int hashCode() { return list.hashCode(); }
}
