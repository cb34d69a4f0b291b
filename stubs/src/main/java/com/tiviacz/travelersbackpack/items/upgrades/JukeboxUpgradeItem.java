// Stand-in for Traveler's Backpack's JukeboxUpgradeItem: upgrade item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items.upgrades;

public class JukeboxUpgradeItem extends UpgradeItem {
    public JukeboxUpgradeItem(class_1793 settings) {
        super(settings);
    }
}
