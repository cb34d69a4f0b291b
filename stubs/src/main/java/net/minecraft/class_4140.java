// Stand-in for Minecraft 1.20.1's MemoryModuleType (intermediary class_4140): a typed key into a brain's memories.
package net.minecraft;

public final class class_4140<U> {
    public static final class_4140<class_4208> field_18438 = new class_4140<>("home");

    private final String name;

    public class_4140(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
