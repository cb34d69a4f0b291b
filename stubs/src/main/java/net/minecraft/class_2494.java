// Stand-in for Minecraft 1.20.1's NbtFloat (intermediary class_2494): an immutable numeric tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2494 extends class_2514 {
    private final float value;

    private class_2494(float value) {
        this.value = value;
    }

    public static class_2494 of(float value) {
        return new class_2494(value);
    }

    @Override
    public byte getType() {
        return FLOAT_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeFloat(value);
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
        return value + "f";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2494 other && other.value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
