// Stand-in for Minecraft 1.20.1's Slot (intermediary class_1735): one inventory index shown at (x, y) in a menu.
package net.minecraft;

import com.mojang.datafixers.util.Pair;

public class class_1735 {
    private final int index;
    public final class_1263 field_7871; // inventory
    public int field_7874; // id in the handler
    public final int field_7873; // x
    public final int field_7872; // y

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() {
        return index;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    public int method_7675() {
        return field_7871.getMaxCountPerStack();
    }

    public int method_7676(class_1799 stack) {
        return Math.min(method_7675(), stack.getMaxCount());
    }

    /** Background icon (atlas id, texture id) shown while empty; none for a plain slot. */
    public Pair<class_2960, class_2960> method_7679() {
        return null;
    }

    public void method_48931(class_1799 stack) {
        field_7871.method_5447(index, stack);
        method_7668();
    }

    public void method_7673(class_1799 stack) {
        method_48931(stack);
    }

    public class_1799 method_7671(int amount) {
        return field_7871.method_5434(index, amount);
    }

    public void method_7668() {
        field_7871.markDirty();
    }

    /** Moves up to count items of the stack into this slot; answers the (shrunk) stack. */
    public class_1799 insertStack(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) {
            return stack;
        }
        class_1799 present = method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - present.method_7947());
        if (moved <= 0) {
            return stack;
        }
        if (present.method_7960()) {
            method_7673(stack.split(moved));
        } else if (class_1799.canCombine(present, stack)) {
            stack.method_7934(moved);
            present.increment(moved);
            method_7673(present);
        }
        return stack;
    }

    @Override
    public String toString() {
        return "Slot[" + field_7874 + " -> " + index + " @" + field_7873 + "," + field_7872 + "]";
    }
}
