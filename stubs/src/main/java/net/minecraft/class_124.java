// Stand-in for Minecraft 1.20.1's Formatting (intermediary class_124): the one formatting the mod applies.
package net.minecraft;

public enum class_124 {
    field_1065('6'); // gold: the mod's "auto equipment" tooltip line

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
