// Stand-in for Minecraft 1.20.1's Blocks (intermediary class_2246): air, the state of every unset position,
// and stone (plain name: the mod names no block) for a floor.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = class_2378.method_10230(class_7923.BLOCK, new class_2960("minecraft", "air"), new class_2248());
    public static final class_2248 STONE = class_2378.method_10230(class_7923.BLOCK, new class_2960("minecraft", "stone"), new class_2248());

    private class_2246() {
    }

    static void bootstrap() {
    }
}
