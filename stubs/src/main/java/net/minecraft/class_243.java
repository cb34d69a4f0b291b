// Stand-in for Minecraft 1.20.1's Vec3d (intermediary class_243): an immutable double vector.
package net.minecraft;

public class class_243 {
    public static final class_243 ZERO = new class_243(0.0D, 0.0D, 0.0D);

    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243 method_1020(class_243 other) {
        return method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
    }

    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    public double method_1027() {
        return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
    }

    public double length() {
        return Math.sqrt(method_1027());
    }

    public double squaredDistanceTo(class_243 other) {
        return method_1020(other).method_1027();
    }

    /** Unit vector; a vector shorter than 1.0E-4 becomes zero. */
    public class_243 method_1029() {
        double length = length();
        return length < 1.0E-4D ? ZERO : new class_243(field_1352 / length, field_1351 / length, field_1350 / length);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_243 other && Double.compare(field_1352, other.field_1352) == 0
                && Double.compare(field_1351, other.field_1351) == 0 && Double.compare(field_1350, other.field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
