// Stand-in for Minecraft 1.20.1's UseAction (intermediary class_1839); only BLOCK is named by the mod.
package net.minecraft;

public enum class_1839 {
    NONE,
    EAT,
    DRINK,
    field_8949, // block
    BOW,
    SPEAR,
    CROSSBOW,
    SPYGLASS,
    TOOT_HORN,
    BRUSH
}
