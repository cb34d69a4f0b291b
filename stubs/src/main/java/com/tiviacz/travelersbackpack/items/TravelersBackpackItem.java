// Stand-in for Traveler's Backpack's TravelersBackpackItem: a backpack item (the mod only tests instanceof).
package com.tiviacz.travelersbackpack.items;

import net.minecraft.class_1792;

public class TravelersBackpackItem extends class_1792 {
    public TravelersBackpackItem(class_1793 settings) {
        super(settings);
    }
}
