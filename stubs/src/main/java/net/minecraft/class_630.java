// Stand-in for Minecraft 1.20.1's ModelPart (intermediary class_630): a pivot, three rotation angles and named
// children. Children are created when first asked for, since no model geometry is loaded here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_630 {
    public float pivotX;
    public float pivotY;
    public float pivotZ;
    public float pitch;
    public float yaw;
    public float roll;
    private final Map<String, class_630> children = new LinkedHashMap<>();

    public class_630 getChild(String name) {
        return children.computeIfAbsent(name, n -> new class_630());
    }

    /** rotate: moves the matrices to this part's pivot (model pixels, 1/16 block) and applies roll, yaw, pitch. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F);
        if (roll != 0.0F) {
            matrices.method_22907(class_7833.field_40718.rotation(roll));
        }
        if (yaw != 0.0F) {
            matrices.method_22907(class_7833.field_40716.rotation(yaw));
        }
        if (pitch != 0.0F) {
            matrices.method_22907(class_7833.field_40714.rotation(pitch));
        }
    }

    /** Copies pivot and angles from another part. */
    public void copyTransform(class_630 other) {
        pivotX = other.pivotX;
        pivotY = other.pivotY;
        pivotZ = other.pivotZ;
        pitch = other.pitch;
        yaw = other.yaw;
        roll = other.roll;
    }
}
