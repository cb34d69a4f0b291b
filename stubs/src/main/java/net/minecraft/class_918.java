// Stand-in for Minecraft 1.20.1's ItemRenderer (intermediary class_918): describes each item it is asked to draw
// to the item layer's buffer.
package net.minecraft;

public class class_918 {
    /** renderItem(stack, mode, light, overlay, matrices, vertexConsumers, world, seed) */
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack.method_7960()) {
            return;
        }
        float[] m = matrices.peekMatrix();
        vertexConsumers.getBuffer(class_1921.ITEMS).draw("item " + stack.method_7964().getString() + " mode=" + mode
                + " light=" + light + " overlay=" + overlay + " at=" + m[3] + "," + m[7] + "," + m[11] + " seed=" + seed);
    }
}
