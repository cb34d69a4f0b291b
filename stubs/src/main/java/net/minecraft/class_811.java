// Stand-in for Minecraft 1.20.1's ModelTransformationMode (intermediary class_811); constants the mod does not
// name carry plain names.
package net.minecraft;

public enum class_811 {
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    /** The mode the mod draws a worn belt item with. */
    field_4315
}
