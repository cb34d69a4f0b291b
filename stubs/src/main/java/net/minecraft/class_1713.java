// Stand-in for Minecraft 1.20.1's SlotActionType (intermediary class_1713); constants the mod does not name carry plain names.
package net.minecraft;

public enum class_1713 {
    PICKUP,
    field_7794, // quick move (shift-click)
    field_7791, // swap with a hotbar / off-hand slot (button = hotbar index or 40)
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
