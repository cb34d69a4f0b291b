// Stand-in for Minecraft 1.20.1's Inventory (intermediary class_1263): the four members this mod calls, plus
// plain-named defaults.
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    /** Takes up to amount items out of the slot. */
    class_1799 method_5434(int slot, int amount);

    default int getMaxCountPerStack() {
        return 64;
    }

    default void markDirty() {
    }

    default boolean canPlayerUse(class_1657 player) {
        return true;
    }

    default boolean isEmpty() {
        for (int i = 0; i < method_5439(); i++) {
            if (!method_5438(i).method_7960()) {
                return false;
            }
        }
        return true;
    }

    /** Takes the whole stack out of the slot. */
    default class_1799 removeStack(int slot) {
        class_1799 stack = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return stack;
    }
}
