// Stand-in for Minecraft 1.20.1's NbtShort (intermediary class_2516): an immutable numeric tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2516 extends class_2514 {
    private final short value;

    private class_2516(short value) {
        this.value = value;
    }

    public static class_2516 of(short value) {
        return new class_2516(value);
    }

    @Override
    public byte getType() {
        return SHORT_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeShort(value);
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
        return value + "s";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2516 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
