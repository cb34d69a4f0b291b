// Stand-in for Traveler's Backpack's UpgradeItem: an item that goes into a backpack's upgrade slots.
package com.tiviacz.travelersbackpack.items.upgrades;

import com.tiviacz.travelersbackpack.inventory.UpgradeManager;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class UpgradeItem extends class_1792 {
    public UpgradeItem(class_1793 settings) {
        super(settings.maxCount(1));
    }

    // The working part of the upgrade for the stack in the given upgrade slot; null when the upgrade
    // only changes how the backpack is shown or stored (nothing ticks for it).
    public UpgradeBase<?> createUpgrade(UpgradeManager manager, int dataHolderSlot, class_1799 dataHolderStack) {
        return null;
    }
}
