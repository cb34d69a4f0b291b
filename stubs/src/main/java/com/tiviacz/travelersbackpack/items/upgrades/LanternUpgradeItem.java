// Stand-in for Traveler's Backpack's LanternUpgradeItem: upgrade item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items.upgrades;

public class LanternUpgradeItem extends UpgradeItem {
    public LanternUpgradeItem(class_1793 settings) {
        super(settings);
    }
}
