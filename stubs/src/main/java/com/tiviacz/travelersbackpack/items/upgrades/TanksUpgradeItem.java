// Stand-in for Traveler's Backpack's TanksUpgradeItem: upgrade item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items.upgrades;

public class TanksUpgradeItem extends UpgradeItem {
    public TanksUpgradeItem(class_1793 settings) {
        super(settings);
    }
}
