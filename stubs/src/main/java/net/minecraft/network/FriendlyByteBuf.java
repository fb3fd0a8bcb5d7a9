// Stand-in for Minecraft's FriendlyByteBuf (not the real game's code): only what the skilltree mod uses.
package net.minecraft.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

/** A self-contained growable byte buffer (big-endian, like netty's) with separate reader and writer indices. */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    public static final int DEFAULT_NBT_QUOTA = 2097152;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this.data = new byte[64]; }

    /** A buffer whose readable content is the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        this.data = Arrays.copyOf(bytes, Math.max(bytes.length, 16));
        this.writerIndex = bytes.length;
    }

    /** Shares nothing: copies the other buffer's readable bytes. */
    public FriendlyByteBuf(FriendlyByteBuf other) { this(other.toByteArray()); }

    // ---- indices ----

    public int readerIndex() { return readerIndex; }
    public FriendlyByteBuf readerIndex(int i) { checkIndex(i, writerIndex); readerIndex = i; return this; }
    public int writerIndex() { return writerIndex; }
    /**
     * Netty's writerIndex(int) throws when the index is below the reader index, but this stub
     * raises the index to the reader index.
     */
    public FriendlyByteBuf writerIndex(int i) { checkIndex(i, data.length); writerIndex = Math.max(i, readerIndex); return this; }
    public int readableBytes() { return writerIndex - readerIndex; }
    public boolean isReadable() { return readableBytes() > 0; }
    public boolean isReadable(int n) { return readableBytes() >= n; }
    public FriendlyByteBuf clear() { readerIndex = 0; writerIndex = 0; return this; }

    /** The readable bytes (reader index to writer index), without consuming them. */
    public byte[] toByteArray() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    /** A fresh buffer over a copy of the readable bytes. */
    public FriendlyByteBuf copy() { return new FriendlyByteBuf(toByteArray()); }

    private static void checkIndex(int i, int max) {
        if (i < 0 || i > max) throw new IndexOutOfBoundsException("index " + i + " out of 0.." + max);
    }

    private void ensureWritable(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void need(int n) {
        if (readableBytes() < n) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    // ---- primitives ----

    public FriendlyByteBuf writeByte(int v) { ensureWritable(1); data[writerIndex++] = (byte) v; return this; }
    public byte readByte() { need(1); return data[readerIndex++]; }

    public FriendlyByteBuf writeBytes(byte[] src) { return writeBytes(src, 0, src.length); }

    public FriendlyByteBuf writeBytes(byte[] src, int off, int len) {
        ensureWritable(len);
        System.arraycopy(src, off, data, writerIndex, len);
        writerIndex += len;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] dst) {
        need(dst.length);
        System.arraycopy(data, readerIndex, dst, 0, dst.length);
        readerIndex += dst.length;
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeShort(int v) { writeByte(v >> 8); return writeByte(v); }
    public short readShort() { return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF)); }

    public FriendlyByteBuf writeInt(int v) {
        writeByte(v >>> 24); writeByte(v >>> 16); writeByte(v >>> 8); return writeByte(v);
    }

    public int readInt() {
        return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >>> 32)); return writeInt((int) v); }
    public long readLong() { return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL); }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    // ---- var-length ints ----


    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & -128) != 0) {
            writeByte(v & 127 | 128);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int readVarInt() {
        int result = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            result |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) != 0);
        return result;
    }



    // ---- arrays ----

    public FriendlyByteBuf writeByteArray(byte[] array) {
        writeVarInt(array.length);
        return writeBytes(array);
    }

    public byte[] readByteArray() { return readByteArray(readableBytes()); }

    public byte[] readByteArray(int maxLength) {
        int n = readVarInt();
        // The game throws netty's DecoderException for these size checks and for readUtf's, but
        // this stub throws IllegalStateException, so a catch of DecoderException misses them.
        if (n < 0 || n > maxLength) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + maxLength);
        byte[] out = new byte[n];
        readBytes(out);
        return out;
    }

    public FriendlyByteBuf writeVarIntArray(int[] array) {
        writeVarInt(array.length);
        for (int v : array) writeVarInt(v);
        return this;
    }

    public int[] readVarIntArray() { return readVarIntArray(readableBytes()); }

    public int[] readVarIntArray(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength) throw new IllegalStateException("VarIntArray with size " + n + " is bigger than allowed " + maxLength);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) out[i] = readVarInt();
        return out;
    }

    public FriendlyByteBuf writeLongArray(long[] array) {
        writeVarInt(array.length);
        for (long v : array) writeLong(v);
        return this;
    }

    public long[] readLongArray() { return readLongArray(readableBytes() / 8); }

    public long[] readLongArray(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength) throw new IllegalStateException("LongArray with size " + n + " is bigger than allowed " + maxLength);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) out[i] = readLong();
        return out;
    }

    // ---- strings, ids, enums ----

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is not allowed: " + n);
        byte[] bytes = new byte[n];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }


    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }


    /**
     * The game packs the position into one 8-byte long, but this stub writes three 4-byte ints (12
     * bytes), which readBlockPos reads back in the same order.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeInt(pos.getX()); writeInt(pos.getY()); return writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }

    // ---- collections ----

    public <T> void writeCollection(Collection<T> collection, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeVarInt(collection.size());
        for (T t : collection) encoder.encode(this, t);
    }

    public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory, StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        int n = readVarInt();
        C out = factory.apply(n);
        for (int i = 0; i < n; i++) out.add(decoder.decode(this));
        return out;
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        return readCollection(ArrayList::new, decoder);
    }

    // ---- NBT: a presence byte, then the compound in NbtIo's binary form ----

    public FriendlyByteBuf writeNbt(Tag tag) {
        // The game writes the tag's type id and then its nameless payload, with an end tag for
        // null; here a presence byte of 0, 1 or 2 comes before the compound as this stub's
        // NbtIo.write lays it out.
        if (tag == null) return writeByte(0);
        CompoundTag compound;
        if (tag instanceof CompoundTag c) {
            writeByte(1);
            compound = c;
        } else {
            // a non-compound root travels wrapped under "value"
            writeByte(2);
            compound = new CompoundTag();
            compound.put("value", tag);
        }
        try {
            NbtIo.write(compound, new DataOutputStream(new OutputStream() {
                @Override public void write(int b) { writeByte(b); }
                @Override public void write(byte[] b, int off, int len) { writeBytes(b, off, len); }
            }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * No byte quota is checked here, whereas the game reads under an accounter of
     * DEFAULT_NBT_QUOTA bytes and throws when the root is not a compound; here a kind-2 root
     * returns its wrapper compound, with the tag under "value".
     */
    public CompoundTag readNbt() {
        byte kind = readByte();
        if (kind == 0) return null;
        try {
            return NbtIo.read(new DataInputStream(new InputStream() {
                @Override public int read() { return isReadable() ? readByte() & 0xFF : -1; }
            }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
