// Stand-in for Minecraft 1.20.1's BedPart (intermediary class_2742).
package net.minecraft;

public enum class_2742 {
    field_12560("head"),
    field_12557("foot");

    private final String name;

    class_2742(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
