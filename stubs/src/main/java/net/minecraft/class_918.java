// Stand-in for Minecraft 1.20.1's ItemRenderer (intermediary class_918): records each item it is asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_918 {
    public final List<String> renderCalls = new ArrayList<>();

    /** renderItem(stack, mode, light, overlay, matrices, vertexConsumers, world, seed) */
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack.method_7960()) {
            return;
        }
        float[] m = matrices.peekMatrix();
        renderCalls.add("item " + stack.method_7964().getString() + " mode=" + mode + " light=" + light
                + " overlay=" + overlay + " at=" + m[3] + "," + m[7] + "," + m[11] + " seed=" + seed);
    }
}
