// Stand-in for Traveler's Backpack's IEnable: an upgrade the player can switch off ("Enabled" in its NBT, on by default).
package com.tiviacz.travelersbackpack.inventory.upgrades;

import net.minecraft.class_1799;

public interface IEnable {
    String ENABLED_NBT = "Enabled";

    default boolean isEnabled(UpgradeBase<?> upgrade) {
        class_1799 holder = upgrade.getDataHolderStack();
        return !holder.method_7985() || !holder.method_7969().method_10545(ENABLED_NBT)
                || holder.method_7969().method_10577(ENABLED_NBT);
    }
}
