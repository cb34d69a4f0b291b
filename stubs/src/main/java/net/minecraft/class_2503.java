// Stand-in for Minecraft 1.20.1's NbtLong (intermediary class_2503): an immutable numeric tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2503 extends class_2514 {
    private final long value;

    private class_2503(long value) {
        this.value = value;
    }

    public static class_2503 of(long value) {
        return new class_2503(value);
    }

    @Override
    public byte getType() {
        return LONG_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(value);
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
        return value + "L";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2503 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
