// Stand-in for Traveler's Backpack's SleepingBagBlock: a bed-like block (facing, part, occupied) with one more
// property, CAN_DROP (false on a temporary bag that gives no item when removed). One block per color (0-15),
// registered with its item on first use as "travelersbackpack:<color>_sleeping_bag".
package com.tiviacz.travelersbackpack.blocks;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2244;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2742;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class SleepingBagBlock extends class_2244 {
    public static final class_2746 CAN_DROP = class_2746.of("can_drop");

    private static final String[] COLOR_NAMES = {
            "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
    };
    private static final SleepingBagBlock[] BY_COLOR = new SleepingBagBlock[COLOR_NAMES.length];

    private final int color;

    public SleepingBagBlock(int color) {
        this.color = color;
        Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        defaults.put(field_11177, class_2350.NORTH);
        defaults.put(PART, class_2742.field_12557);
        defaults.put(OCCUPIED, false);
        defaults.put(CAN_DROP, true);
        setDefaultState(defaults);
    }

    // The sleeping bag block of a color index; out-of-range colors give the red bag (index 14).
    public static synchronized SleepingBagBlock byColor(int color) {
        int index = color >= 0 && color < COLOR_NAMES.length ? color : 14;
        if (BY_COLOR[index] == null) {
            SleepingBagBlock block = new SleepingBagBlock(index);
            class_2960 id = new class_2960("travelersbackpack", COLOR_NAMES[index] + "_sleeping_bag");
            class_2378.method_10230(class_7923.BLOCK, id, block);
            class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793().maxCount(1)));
            BY_COLOR[index] = block;
        }
        return BY_COLOR[index];
    }
}
