// Stand-in for Traveler's Backpack's upgrade manager: the working upgrades built from a wrapper's upgrade slots.
package com.tiviacz.travelersbackpack.inventory;

import com.tiviacz.travelersbackpack.inventory.handler.ItemStackHandler;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;
import com.tiviacz.travelersbackpack.items.upgrades.UpgradeItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;

public class UpgradeManager {
    private final BackpackWrapper wrapper;
    public final List<UpgradeBase<?>> upgrades = new ArrayList<>();

    public UpgradeManager(BackpackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public BackpackWrapper getWrapper() {
        return wrapper;
    }

    // One upgrade per filled upgrade slot whose item has a working part, bound to the live slot stack.
    void rebuild(ItemStackHandler upgradeSlots) {
        upgrades.clear();
        for (int i = 0; i < upgradeSlots.getSlots(); i++) {
            class_1799 stack = upgradeSlots.getStackInSlot(i);
            if (!stack.method_7960() && stack.method_7909() instanceof UpgradeItem item) {
                UpgradeBase<?> upgrade = item.createUpgrade(this, i, stack);
                if (upgrade != null) {
                    upgrades.add(upgrade);
                }
            }
        }
    }
}
