// Stand-in for Traveler's Backpack's BackpackAbilities: only the members this mod calls.
package com.tiviacz.travelersbackpack.common;

import com.tiviacz.travelersbackpack.config.TravelersBackpackConfig;
import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class BackpackAbilities {
    // Backpack items whose wearer gets a special ability while worn.
    public static final List<class_1792> ITEM_ABILITIES_LIST = new CopyOnWriteArrayList<>();

    private BackpackAbilities() {
    }

    public static boolean isAbilityEnabledInConfig(class_1799 stack) {
        return TravelersBackpackConfig.getConfig().backpackSettings.enableBackpackAbilities
                && stack.method_7909() instanceof TravelersBackpackItem;
    }

    public static boolean isOnList(List<class_1792> list, class_1799 stack) {
        return !stack.method_7960() && list.contains(stack.method_7909());
    }
}
