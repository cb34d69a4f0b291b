// Stand-in for Minecraft 1.20.1's EntityModelLayers (intermediary class_5602): the one layer the mod names.
package net.minecraft;

public final class class_5602 {
    /** The player model layer. */
    public static final class_5601 field_27577 = new class_5601(new class_2960("minecraft", "player"), "main");

    private class_5602() {
    }
}
