// Stand-in for Minecraft 1.20.1's AbstractNbtNumber (intermediary class_2514): common base of the numeric tags.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public abstract long longValue();

    public abstract double doubleValue();

    public int intValue() {
        return (int) longValue();
    }

    public short shortValue() {
        return (short) longValue();
    }

    public byte byteValue() {
        return (byte) longValue();
    }

    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public class_2520 method_10707() {
        return this; // numeric tags are immutable
    }

    @Override
    public String toString() {
        return asString();
    }
}
