// Stand-in for Traveler's Backpack's ItemStackUtils: only the members this mod calls.
package com.tiviacz.travelersbackpack.util;

import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;

import net.minecraft.class_1799;

public final class ItemStackUtils {
    private ItemStackUtils() {
    }

    // A copy of a backpack stack without its storage contents (the bulky part), for syncing.
    public static class_1799 reduceSize(class_1799 backpack) {
        class_1799 reduced = backpack.method_7972();
        if (reduced.method_7985()) {
            reduced.method_7969().method_10551(BackpackWrapper.INVENTORY_NBT);
        }
        return reduced;
    }
}
