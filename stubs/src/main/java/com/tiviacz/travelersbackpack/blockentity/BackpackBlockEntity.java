// Stand-in for Traveler's Backpack's BackpackBlockEntity: only the static sleeping bag helpers this mod calls.
package com.tiviacz.travelersbackpack.blockentity;

import com.tiviacz.travelersbackpack.blocks.SleepingBagBlock;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class BackpackBlockEntity {
    private BackpackBlockEntity() {
    }

    public static class_2680 getProperSleepingBag(int color) {
        return SleepingBagBlock.byColor(color).getDefaultState();
    }

    // A sleeping bag half may go only where there is air.
    public static boolean canPlaceSleepingBag(class_2338 pos, class_1937 world) {
        return world.method_8320(pos).method_26215();
    }
}
