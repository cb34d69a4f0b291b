// Stand-in for Minecraft 1.20.1's Arm (intermediary class_1306); the mod names no constant, so they carry plain names.
package net.minecraft;

public enum class_1306 {
    LEFT,
    RIGHT;

    public class_1306 getOpposite() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
