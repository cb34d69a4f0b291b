// Stand-in for Minecraft 1.20.1's NbtDouble (intermediary class_2489): an immutable numeric tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2489 extends class_2514 {
    private final double value;

    private class_2489(double value) {
        this.value = value;
    }

    public static class_2489 of(double value) {
        return new class_2489(value);
    }

    @Override
    public byte getType() {
        return DOUBLE_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeDouble(value);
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
        return value + "d";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2489 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
