// Stand-in for Minecraft 1.20.1's PacketByteBuf (intermediary class_2540), without netty: a growable byte array
// with a reader index. Var-ints, UTF-8 strings, identifiers, NBT (type byte, empty root name, payload)
// and item stacks (present flag, raw item id, count, NBT) are really encoded and decoded.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private static final int DEFAULT_MAX_STRING_LENGTH = 32767;

    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public class_2540() {
        this.data = new byte[64];
    }

    /** A buffer holding the given bytes, ready to be read. */
    public class_2540(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    // ---- raw access ----

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public int readerIndex() {
        return readerIndex;
    }

    public int writerIndex() {
        return writerIndex;
    }

    /** The unread bytes (the buffer is not changed). */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    /** An independent buffer with the unread bytes. */
    public class_2540 copy() {
        return new class_2540(toByteArray());
    }

    private void ensureWritable(int extra) {
        if (writerIndex + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
        }
    }

    private void ensureReadable(int count) {
        if (readableBytes() < count) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + count + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    public class_2540 writeByte(int value) {
        ensureWritable(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        ensureReadable(1);
        return data[readerIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public class_2540 writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public byte[] readBytes(int length) {
        ensureReadable(length);
        byte[] bytes = Arrays.copyOfRange(data, readerIndex, readerIndex + length);
        readerIndex += length;
        return bytes;
    }

    public class_2540 writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 writeShort(int value) {
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public short readShort() {
        return (short) ((readUnsignedByte() << 8) | readUnsignedByte());
    }

    public class_2540 writeInt(int value) {
        writeShort(value >>> 16);
        return writeShort(value);
    }

    public int readInt() {
        return ((readShort() & 0xFFFF) << 16) | (readShort() & 0xFFFF);
    }

    public class_2540 writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public class_2540 writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public class_2540 writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    // ---- var-ints, strings, ids ----

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0;
        int shift = 0;
        byte current;
        do {
            current = readByte();
            value |= (current & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((current & 0x80) != 0);
        return value;
    }

    public class_2540 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new RuntimeException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        return writeBytes(bytes);
    }

    public class_2540 writeString(String value) {
        return method_10788(value, DEFAULT_MAX_STRING_LENGTH);
    }

    public String method_10800(int maxLength) {
        int byteLength = method_10816();
        if (byteLength > maxLength * 3) {
            throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + byteLength + " > " + maxLength * 3 + ")");
        }
        if (byteLength < 0) {
            throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String value = new String(readBytes(byteLength), StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new RuntimeException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public String readString() {
        return method_10800(DEFAULT_MAX_STRING_LENGTH);
    }

    // ---- NBT and stacks ----

    public class_2540 writeNbt(class_2487 nbt) {
        if (nbt == null) {
            return writeByte(0);
        }
        try (DataOutputStream out = new DataOutputStream(new OutputStream() {
            @Override
            public void write(int b) {
                writeByte(b);
            }
        })) {
            out.writeByte(class_2520.COMPOUND_TYPE);
            out.writeUTF("");
            nbt.write(out);
        } catch (IOException e) {
            throw new RuntimeException("Failed to write NBT", e);
        }
        return this;
    }

    /**
     * No size quota applies here, unlike the game's readNbt, which gives its reader a two-megabyte
     * size tracker and fails past it; read errors also surface as a plain RuntimeException rather
     * than netty's EncoderException.
     */
    public class_2487 readNbt() {
        ensureReadable(1);
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new InputStream() {
                @Override
                public int read() {
                    return readableBytes() > 0 ? readByte() & 0xFF : -1;
                }
            });
            byte type = in.readByte();
            if (type != class_2520.COMPOUND_TYPE) {
                throw new IOException("Root tag must be a compound, was " + type);
            }
            in.readUTF();
            return (class_2487) class_2520.readPayload(type, in, 0);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read NBT", e);
        }
    }

    /**
     * This sends the NBT of every non-empty stack, while the game sends it only when the item is
     * damageable or marked to sync NBT, and otherwise writes the single 0 byte for no tag.
     */
    public class_2540 method_10793(class_1799 stack) {
        if (stack.method_7960()) {
            return writeBoolean(false);
        }
        writeBoolean(true);
        method_10804(class_7923.field_41178.getRawId(stack.method_7909()));
        writeByte(stack.method_7947());
        return writeNbt(stack.method_7969());
    }

    public class_1799 method_10819() {
        if (!readBoolean()) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.get(method_10816());
        int count = readByte();
        class_1799 stack = new class_1799(item, count);
        stack.setNbt(readNbt());
        return stack.method_7960() ? class_1799.field_8037 : stack;
    }
}
