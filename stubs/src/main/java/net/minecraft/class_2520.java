// Stand-in for Minecraft 1.20.1's NbtElement (intermediary class_2520): the mod calls copy(); the plain-named
// members give every tag its standard binary form (type byte, payload).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte BYTE_TYPE = 1;
    byte SHORT_TYPE = 2;
    byte INT_TYPE = 3;
    byte LONG_TYPE = 4;
    byte FLOAT_TYPE = 5;
    byte DOUBLE_TYPE = 6;
    byte STRING_TYPE = 8;
    byte LIST_TYPE = 9;
    byte COMPOUND_TYPE = 10;

    class_2520 method_10707();

    byte getType();

    void write(DataOutput output) throws IOException;

    String asString();

    static class_2520 readPayload(byte type, DataInput input, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("NBT tree is too deep");
        }
        return switch (type) {
            case BYTE_TYPE -> class_2514.of(BYTE_TYPE, input.readByte());
            case SHORT_TYPE -> class_2514.of(SHORT_TYPE, input.readShort());
            case INT_TYPE -> class_2514.of(INT_TYPE, input.readInt());
            case LONG_TYPE -> class_2514.of(LONG_TYPE, input.readLong());
            case FLOAT_TYPE -> class_2514.of(FLOAT_TYPE, input.readFloat());
            case DOUBLE_TYPE -> class_2514.of(DOUBLE_TYPE, input.readDouble());
            case STRING_TYPE -> class_2519.of(input.readUTF());
            case LIST_TYPE -> class_2499.readPayload(input, depth);
            case COMPOUND_TYPE -> class_2487.readPayload(input, depth);
            // Byte-array, int-array and long-array tags (7, 11, 12) fail here as unknown types,
            // though the game reads them.
            default -> throw new IOException("Unknown NBT type " + type);
        };
    }
}
