// Stand-in for Minecraft 1.20.1's MatrixStack (intermediary class_4587): a stack of 4x4 transforms
// (row-major float[16]); push/pop/translate/scale/rotate really compose.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /**
     * Keeps only the position transform; the game's entries also carry a normal matrix, which
     * scale and rotate update.
     */
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    /** push */
    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    /** pop */
    public void method_22909() {
        // Throws once only the base entry is left, unlike the game's pop, which does not check.
        if (stack.size() == 1) {
            throw new IllegalStateException("Matrix stack underflow");
        }
        stack.pop();
    }

    /** translate */
    public void method_46416(float x, float y, float z) {
        multiply(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
    }

    /** translate (double) */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        multiply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    /** multiply by a rotation */
    public void method_22907(class_7833.Quaternion rotation) {
        multiply(rotation.toMatrix());
    }

    /** The current top transform (a copy). */
    public float[] peekMatrix() {
        return stack.peek().clone();
    }

    private void multiply(float[] right) {
        float[] left = stack.pop();
        float[] result = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += left[row * 4 + k] * right[k * 4 + col];
                }
                result[row * 4 + col] = sum;
            }
        }
        stack.push(result);
    }
}
