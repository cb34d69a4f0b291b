// Stand-in for Minecraft 1.20.1's SimpleInventory (intermediary class_1277): a fixed list of stacks with change
// listeners; addStack merges into matching stacks, then fills empty slots, and answers what did not fit.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class class_1277 implements class_1263 {
    private final class_1799[] stacks;
    private final List<Consumer<class_1263>> listeners = new ArrayList<>();

    public class_1277(int size) {
        this.stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public void addListener(Consumer<class_1263> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<class_1263> listener) {
        listeners.remove(listener);
    }

    @Override
    public int method_5439() {
        return stacks.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // A null stack is stored as EMPTY here, while Minecraft's stack list rejects null with an
        // exception.
        class_1799 value = stack == null ? class_1799.field_8037 : stack;
        if (!value.method_7960() && value.method_7947() > getMaxCountPerStack()) {
            value.method_7939(getMaxCountPerStack());
        }
        stacks[slot] = value;
        markDirty();
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        if (slot < 0 || slot >= stacks.length || stacks[slot].method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 taken = stacks[slot].split(amount);
        if (!taken.method_7960()) {
            markDirty();
        }
        return taken;
    }

    @Override
    public class_1799 removeStack(int slot) {
        class_1799 stack = stacks[slot];
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        stacks[slot] = class_1799.field_8037;
        return stack;
    }

    /** Puts a copy of the stack into the inventory; answers the part that did not fit (EMPTY when all did). */
    public class_1799 method_5491(class_1799 stack) {
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 remaining = stack.method_7972();
        for (int i = 0; i < stacks.length && !remaining.method_7960(); i++) {
            class_1799 present = stacks[i];
            if (!present.method_7960() && class_1799.canCombine(present, remaining)) {
                int room = Math.min(getMaxCountPerStack(), present.getMaxCount()) - present.method_7947();
                int moved = Math.min(room, remaining.method_7947());
                if (moved > 0) {
                    present.increment(moved);
                    remaining.method_7934(moved);
                    markDirty();
                }
            }
        }
        for (int i = 0; i < stacks.length && !remaining.method_7960(); i++) {
            if (stacks[i].method_7960()) {
                int moved = Math.min(Math.min(getMaxCountPerStack(), remaining.getMaxCount()), remaining.method_7947());
                class_1799 placed = remaining.method_7972();
                placed.method_7939(moved);
                stacks[i] = placed;
                remaining.method_7934(moved);
                markDirty();
            }
        }
        return remaining.method_7960() ? class_1799.field_8037 : remaining;
    }

    @Override
    public void markDirty() {
        for (Consumer<class_1263> listener : new ArrayList<>(listeners)) {
            listener.accept(this);
        }
    }

    public void clear() {
        Arrays.fill(stacks, class_1799.field_8037);
        markDirty();
    }

    @Override
    public String toString() {
        return Arrays.toString(stacks);
    }
}
