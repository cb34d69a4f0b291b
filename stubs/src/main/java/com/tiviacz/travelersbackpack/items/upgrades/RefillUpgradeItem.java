// Stand-in for Traveler's Backpack's RefillUpgradeItem: upgrade item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items.upgrades;

public class RefillUpgradeItem extends UpgradeItem {
    public RefillUpgradeItem(class_1793 settings) {
        super(settings);
    }
}
