// Stand-in for Minecraft 1.20.1's NbtByte (intermediary class_2481): an immutable numeric tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2481 extends class_2514 {
    private final byte value;

    private class_2481(byte value) {
        this.value = value;
    }

    public static class_2481 of(byte value) {
        return new class_2481(value);
    }

    @Override
    public byte getType() {
        return BYTE_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(value);
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public String asString() {
        return value + "b";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2481 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
