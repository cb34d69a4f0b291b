// Stand-in for Traveler's Backpack's FurnaceUpgradeItem: upgrade item; it creates the upgrade that ticks.
package com.tiviacz.travelersbackpack.items.upgrades;

import com.tiviacz.travelersbackpack.inventory.UpgradeManager;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;
import com.tiviacz.travelersbackpack.inventory.upgrades.smelting.SmeltingUpgrade;

import net.minecraft.class_1799;

public class FurnaceUpgradeItem extends UpgradeItem {
    public FurnaceUpgradeItem(class_1793 settings) {
        super(settings);
    }

    @Override
    public UpgradeBase<?> createUpgrade(UpgradeManager manager, int dataHolderSlot, class_1799 dataHolderStack) {
        return new SmeltingUpgrade(manager, dataHolderSlot, dataHolderStack, "furnace");
    }
}
