// Stand-in for Traveler's Backpack's ITickableUpgrade: an upgrade that works on game ticks.
package com.tiviacz.travelersbackpack.inventory.upgrades;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

public interface ITickableUpgrade {
    // player may be null (a backpack nobody is looking into); pos is where the backpack is.
    void tick(class_1657 player, class_1937 level, class_2338 pos, int currentTick);
}
