// Stand-in for Traveler's Backpack's CraftingUpgradeItem: upgrade item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items.upgrades;

public class CraftingUpgradeItem extends UpgradeItem {
    public CraftingUpgradeItem(class_1793 settings) {
        super(settings);
    }
}
