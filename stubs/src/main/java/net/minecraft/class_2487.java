// Stand-in for Minecraft 1.20.1's NbtCompound (intermediary class_2487): a map-backed compound tag.
// Getters answer the game's defaults (0, "", false, a fresh compound) for a missing or mistyped key.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {
    }

    public class_2520 method_10566(String key, class_2520 element) {
        // A null element throws NullPointerException here; the game throws
        // IllegalArgumentException naming the key.
        return entries.put(key, java.util.Objects.requireNonNull(element));
    }

    public void method_10569(String key, int value) {
        entries.put(key, class_2514.of(class_2520.INT_TYPE, value));
    }

    public void method_10544(String key, long value) {
        entries.put(key, class_2514.of(class_2520.LONG_TYPE, value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, class_2519.of(value));
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, class_2514.of(class_2520.BYTE_TYPE, (byte) (value ? 1 : 0)));
    }

    public void putByte(String key, byte value) {
        entries.put(key, class_2514.of(class_2520.BYTE_TYPE, value));
    }

    public void putShort(String key, short value) {
        entries.put(key, class_2514.of(class_2520.SHORT_TYPE, value));
    }

    public void putFloat(String key, float value) {
        entries.put(key, class_2514.of(class_2520.FLOAT_TYPE, value));
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** True when the key holds a tag of the given type (99 = any number). */
    public boolean contains(String key, int type) {
        class_2520 element = entries.get(key);
        if (element == null) {
            return false;
        }
        return element.getType() == type || type == 99 && element instanceof class_2514;
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    private class_2514 number(String key) {
        return entries.get(key) instanceof class_2514 number ? number : null;
    }

    public int method_10550(String key) {
        class_2514 number = number(key);
        return number == null ? 0 : number.intValue();
    }

    public long method_10537(String key) {
        class_2514 number = number(key);
        return number == null ? 0L : number.longValue();
    }

    public byte getByte(String key) {
        class_2514 number = number(key);
        return number == null ? 0 : number.byteValue();
    }

    public short getShort(String key) {
        class_2514 number = number(key);
        return number == null ? 0 : number.shortValue();
    }

    public float getFloat(String key) {
        class_2514 number = number(key);
        return number == null ? 0.0F : number.floatValue();
    }

    public boolean method_10577(String key) {
        return getByte(key) != 0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 string ? string.asString() : "";
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** The list under the key if it holds elements of the given type (or is empty), else a fresh list. */
    public class_2499 getList(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.getHeldType() == elementType)) {
            return list;
        }
        return new class_2499();
    }

    public Set<String> getKeys() {
        return entries.keySet();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public class_2487 method_10707() {
        return method_10553();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            copy.entries.put(entry.getKey(), entry.getValue().method_10707());
        }
        return copy;
    }

    @Override
    public byte getType() {
        return COMPOUND_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            output.writeByte(entry.getValue().getType());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    static class_2487 readPayload(DataInput input, int depth) throws IOException {
        class_2487 compound = new class_2487();
        byte type;
        while ((type = input.readByte()) != 0) {
            String key = input.readUTF();
            compound.entries.put(key, class_2520.readPayload(type, input, depth + 1));
        }
        return compound;
    }

    @Override
    public String asString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            // Keys are written as they are; the game quotes and escapes any key with characters
            // outside letters, digits and the marks . _ + -.
            text.append(entry.getKey()).append(':').append(entry.getValue() instanceof class_2519 s ? s.toString() : entry.getValue().asString());
        }
        return text.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
