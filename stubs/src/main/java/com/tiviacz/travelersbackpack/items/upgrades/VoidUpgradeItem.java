// Stand-in for Traveler's Backpack's VoidUpgradeItem: upgrade item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items.upgrades;

public class VoidUpgradeItem extends UpgradeItem {
    public VoidUpgradeItem(class_1793 settings) {
        super(settings);
    }
}
