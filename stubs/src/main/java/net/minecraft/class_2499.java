// Stand-in for Minecraft 1.20.1's NbtList (intermediary class_2499): a list of tags of one type.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();
    private byte elementType;

    public class_2499() {
    }

    @Override
    public class_2520 get(int index) {
        return values.get(index);
    }

    public class_2487 getCompound(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 compound
                ? compound : new class_2487();
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        checkType(element);
        return values.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        checkType(element);
        values.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 removed = values.remove(index);
        if (values.isEmpty()) {
            elementType = 0;
        }
        return removed;
    }

    /**
     * An element of type 0 is accepted here and leaves an empty list untyped, whereas the game's
     * NbtList rejects such an element and throws.
     */
    private void checkType(class_2520 element) {
        if (elementType == 0) {
            elementType = element.getType();
        } else if (elementType != element.getType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.getType() + " to list of " + elementType);
        }
    }

    public byte getHeldType() {
        return elementType;
    }

    @Override
    public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 value : values) {
            copy.add(value.method_10707());
        }
        return copy;
    }

    @Override
    public byte getType() {
        return LIST_TYPE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(values.isEmpty() ? 0 : elementType);
        output.writeInt(values.size());
        for (class_2520 value : values) {
            value.write(output);
        }
    }

    /**
     * Charges no byte budget, whereas the game's list reader counts each list and element against
     * a size tracker and fails past its limit.
     */
    static class_2499 readPayload(DataInput input, int depth) throws IOException {
        byte type = input.readByte();
        int length = input.readInt();
        if (type == 0 && length > 0) {
            throw new IOException("Missing type on ListTag");
        }
        class_2499 list = new class_2499();
        for (int i = 0; i < length; i++) {
            list.add(class_2520.readPayload(type, input, depth + 1));
        }
        return list;
    }

    @Override
    public String asString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(values.get(i).asString());
        }
        return text.append(']').toString();
    }

    @Override
    public String toString() {
        return asString();
    }
}
