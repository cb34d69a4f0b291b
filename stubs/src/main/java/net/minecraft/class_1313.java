// Stand-in for Minecraft 1.20.1's MovementType (intermediary class_1313), the type of Entity.move's first argument.
package net.minecraft;

public enum class_1313 {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
