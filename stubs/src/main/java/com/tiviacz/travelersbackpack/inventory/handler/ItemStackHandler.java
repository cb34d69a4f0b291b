// Stand-in for Traveler's Backpack's ItemStackHandler: a fixed list of stacks (a SimpleInventory, so menu slots
// can sit on it) that saves to and loads from a compound: {"Size": n, "Items": {"<slot>": stack, ...}}.
package com.tiviacz.travelersbackpack.inventory.handler;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

public class ItemStackHandler extends class_1277 {
    public ItemStackHandler(int size) {
        super(size);
    }

    public int getSlots() {
        return method_5439();
    }

    public class_1799 getStackInSlot(int slot) {
        return method_5438(slot);
    }

    public void setStackInSlot(int slot, class_1799 stack) {
        method_5447(slot, stack);
    }

    public class_2487 serializeNBT() {
        class_2487 items = new class_2487();
        for (int i = 0; i < getSlots(); i++) {
            class_1799 stack = getStackInSlot(i);
            if (!stack.method_7960()) {
                items.method_10566(Integer.toString(i), stack.method_7953(new class_2487()));
            }
        }
        class_2487 nbt = new class_2487();
        nbt.method_10569("Size", getSlots());
        nbt.method_10566("Items", items);
        return nbt;
    }

    // Slots missing from the compound become empty; slots past this handler's size are ignored.
    public void deserializeNBT(class_2487 nbt) {
        class_2487 items = nbt.method_10562("Items");
        for (int i = 0; i < getSlots(); i++) {
            String key = Integer.toString(i);
            setStackInSlot(i, items.method_10545(key) ? class_1799.method_7915(items.method_10562(key)) : class_1799.field_8037);
        }
    }
}
