// Stand-in for Minecraft 1.20.1's Element (intermediary class_364): the mouse callbacks screens and widgets share.
package net.minecraft;

public interface class_364 {
    /** mouseClicked: true when this element handled the click. */
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased: true when this element handled the release. */
    default boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }
}
