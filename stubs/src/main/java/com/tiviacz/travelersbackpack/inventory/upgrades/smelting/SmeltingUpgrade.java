// Stand-in for the working part of Traveler's Backpack's furnace, smoker and blast furnace upgrades.
package com.tiviacz.travelersbackpack.inventory.upgrades.smelting;

import com.tiviacz.travelersbackpack.inventory.UpgradeManager;

import net.minecraft.class_1799;

public class SmeltingUpgrade extends AbstractSmeltingUpgrade<SmeltingUpgrade> {
    private final String kind;

    public SmeltingUpgrade(UpgradeManager manager, int dataHolderSlot, class_1799 dataHolderStack, String kind) {
        super(manager, dataHolderSlot, dataHolderStack);
        this.kind = kind;
    }

}
