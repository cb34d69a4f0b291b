// Stand-in for Minecraft 1.20.1's numeric NBT tags (AbstractNbtNumber, intermediary class_2514, here also
// standing for NbtByte, NbtShort, NbtInt, NbtLong, NbtFloat and NbtDouble): one immutable number and its type.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2514 implements class_2520 {
    private final byte type;
    private final Number value;

    private class_2514(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    public static class_2514 of(byte type, Number value) {
        return new class_2514(type, value);
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        switch (type) {
            case BYTE_TYPE -> output.writeByte(value.byteValue());
            case SHORT_TYPE -> output.writeShort(value.shortValue());
            case INT_TYPE -> output.writeInt(value.intValue());
            case LONG_TYPE -> output.writeLong(value.longValue());
            case FLOAT_TYPE -> output.writeFloat(value.floatValue());
            default -> output.writeDouble(value.doubleValue());
        }
    }

    /**
     * For float and double tags this truncates toward zero, so -1.5 gives -1, where the game's
     * NbtFloat and NbtDouble floor it to -2; intValue, shortValue and byteValue carry the same
     * difference.
     */
    public long longValue() {
        return value.longValue();
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    public int intValue() {
        return (int) longValue();
    }

    public short shortValue() {
        return (short) longValue();
    }

    public byte byteValue() {
        return (byte) longValue();
    }

    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public class_2520 method_10707() {
        return this; // numeric tags are immutable
    }

    @Override
    public String asString() {
        return value + switch (type) {
            case BYTE_TYPE -> "b";
            case SHORT_TYPE -> "s";
            case LONG_TYPE -> "L";
            case FLOAT_TYPE -> "f";
            case DOUBLE_TYPE -> "d";
            default -> "";
        };
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2514 other && other.type == type && other.value.equals(value);
    }

    @Override
    public int hashCode() {
        return 31 * type + value.hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
