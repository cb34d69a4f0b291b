// Stand-in for Traveler's Backpack's FeedingUpgradeItem: upgrade item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items.upgrades;

public class FeedingUpgradeItem extends UpgradeItem {
    public FeedingUpgradeItem(class_1793 settings) {
        super(settings);
    }
}
