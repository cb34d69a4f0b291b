// Stand-in for Minecraft 1.20.1's NbtString (intermediary class_2519): an immutable string tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    public static class_2519 of(String value) {
        return new class_2519(java.util.Objects.requireNonNull(value, "Null string not allowed"));
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public byte getType() {
        return STRING_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(value);
    }

    @Override
    public String asString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2519 other && other.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // This always uses double quotes, while the game's NbtString switches to single quotes
        // when the text holds a double quote.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
