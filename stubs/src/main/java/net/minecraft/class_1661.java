// Stand-in for Minecraft 1.20.1's PlayerInventory (intermediary class_1661): 36 main slots (0-8 hotbar),
// armor 36-39 (feet, legs, chest, head) and the off hand at 40.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public static final int MAIN_SIZE = 36;
    public static final int HOTBAR_SIZE = 9;
    public static final int ARMOR_START = 36;
    public static final int OFF_HAND_SLOT = 40;

    public final class_1657 field_7546; // player
    public int selectedSlot;
    private final class_1799[] stacks = new class_1799[41];

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(stacks, class_1799.field_8037);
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
        stacks[slot] = stack == null ? class_1799.field_8037 : stack;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        if (slot < 0 || slot >= stacks.length || stacks[slot].method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        return stacks[slot].split(amount);
    }

    public class_1799 getMainHandStack() {
        return stacks[selectedSlot];
    }

    /** The inventory index of an equipment slot. */
    public static int indexOf(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> -1;
            case field_6171 -> OFF_HAND_SLOT;
            default -> ARMOR_START + slot.getEntitySlotId();
        };
    }

    /**
     * Moves as much of the stack as fits into the main slots (matching stacks first, then empty ones); the
     * argument shrinks by what moved. True when anything moved.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        int before = stack.method_7947();
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 present = stacks[i];
            if (!present.method_7960() && class_1799.canCombine(present, stack) && present.isStackable()) {
                int room = Math.min(getMaxCountPerStack(), present.getMaxCount()) - present.method_7947();
                int moved = Math.min(room, stack.method_7947());
                if (moved > 0) {
                    present.increment(moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (stacks[i].method_7960()) {
                int moved = Math.min(Math.min(getMaxCountPerStack(), stack.getMaxCount()), stack.method_7947());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                stacks[i] = placed;
                stack.method_7934(moved);
            }
        }
        return stack.method_7947() < before;
    }

    /** Inserts the stack or drops the rest at the player's feet. */
    public void offerOrDrop(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) {
            field_7546.method_5775(stack.method_7972());
            stack.method_7939(0);
        }
    }

    /**
     * Each stack is tagged with its flat index 0-40, unlike the game's PlayerInventory, which tags
     * armor as 100-103 and the off hand as 150.
     */
    public class_2499 writeNbt(class_2499 list) {
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].method_7960()) {
                class_2487 entry = stacks[i].method_7953(new class_2487());
                entry.putByte("Slot", (byte) i);
                list.add(entry);
            }
        }
        return list;
    }

    public void readNbt(class_2499 list) {
        Arrays.fill(stacks, class_1799.field_8037);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.getCompound(i);
            // Only flat indexes below 41 are taken here, so armor and off-hand entries written by
            // the game, tagged 100-103 and 150, are skipped.
            int slot = entry.getByte("Slot") & 255;
            if (slot < stacks.length) {
                stacks[slot] = class_1799.method_7915(entry);
            }
        }
    }
}
