// Stand-in for Minecraft 1.20.1's MathHelper (intermediary class_3532): only the members this mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static int method_15375(float value) {
        return (int) Math.floor(value);
    }
}
