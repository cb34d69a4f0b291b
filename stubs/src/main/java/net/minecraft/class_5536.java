// Stand-in for Minecraft 1.20.1's ClickType (intermediary class_5536).
package net.minecraft;

public enum class_5536 {
    field_27013, // left
    field_27014  // right
}
