// Stand-in for Minecraft 1.20.1's VillagerProfession (intermediary class_3852): a named profession.
package net.minecraft;

public final class class_3852 {
    private final String id;

    public class_3852(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
