// Stand-in for Traveler's Backpack's upgrade filter: item ids listed in the data holder's NBT under "Filter"
// ({"0": "minecraft:stone", ...}); an empty filter lets everything through.
package com.tiviacz.travelersbackpack.inventory.upgrades;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class FilterSettings {
    public static final String FILTER_NBT = "Filter";

    private final class_1799 dataHolderStack;

    public FilterSettings(class_1799 dataHolderStack) {
        this.dataHolderStack = dataHolderStack;
    }

    public boolean matchesFilter(class_1657 player, class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        if (!dataHolderStack.method_7985() || !dataHolderStack.method_7969().method_10545(FILTER_NBT)) {
            return true;
        }
        class_2487 filter = dataHolderStack.method_7969().method_10562(FILTER_NBT);
        if (filter.isEmpty()) {
            return true;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        for (String key : filter.getKeys()) {
            if (itemId.equals(class_2960.method_12829(filter.method_10558(key)))) {
                return true;
            }
        }
        return false;
    }
}
