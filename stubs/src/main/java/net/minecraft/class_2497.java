// Stand-in for Minecraft 1.20.1's NbtInt (intermediary class_2497): an immutable numeric tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2497 extends class_2514 {
    private final int value;

    private class_2497(int value) {
        this.value = value;
    }

    public static class_2497 of(int value) {
        return new class_2497(value);
    }

    @Override
    public byte getType() {
        return INT_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(value);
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
        return value + "";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2497 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
