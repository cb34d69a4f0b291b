// Stand-in for Traveler's Backpack's initializer (entrypoint "main") and item registry: a plain backpack and one with
// a wearer ability (both tagged travelersbackpack:custom_travelers_backpack and trinkets:chest/back), the upgrade
// items the host hands out, and the sleep handler's listeners.
package com.tiviacz.travelersbackpack;

import com.tiviacz.travelersbackpack.common.BackpackAbilities;
import com.tiviacz.travelersbackpack.handlers.SleepHandler;
import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;
import com.tiviacz.travelersbackpack.items.upgrades.FeedingUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.LanternUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.MagnetUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.PickupUpgradeItem;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class TravelersBackpack implements ModInitializer {
    public static final class_6862<class_1792> BACKPACKS = class_6862.method_40092(class_7924.field_41197,
            new class_2960("travelersbackpack", "custom_travelers_backpack"));
    public static final class_1792 STANDARD = backpack("standard");
    public static final class_1792 BAT = backpack("bat");
    public static final class_1792 PICKUP_UPGRADE = register("pickup_upgrade", new PickupUpgradeItem(new class_1792.class_1793()));
    public static final class_1792 MAGNET_UPGRADE = register("magnet_upgrade", new MagnetUpgradeItem(new class_1792.class_1793()));
    public static final class_1792 LANTERN_UPGRADE = register("lantern_upgrade", new LanternUpgradeItem(new class_1792.class_1793()));
    public static final class_1792 FEEDING_UPGRADE = register("feeding_upgrade", new FeedingUpgradeItem(new class_1792.class_1793()));

    @Override
    public void onInitialize() {
        // Only the bat backpack goes on the ability list in this stub, while Traveler's Backpack
        // lists many of its backpack variants there.
        BackpackAbilities.ITEM_ABILITIES_LIST.add(BAT);
        SleepHandler.registerListener();
    }

    private static class_1792 backpack(String name) {
        class_1792 item = register(name, new TravelersBackpackItem(new class_1792.class_1793().maxCount(1)));
        // The backpacks are put into their item tags in code in this stub, whereas in Minecraft
        // item tags are loaded from data pack JSON files.
        class_7923.field_41178.tag(BACKPACKS, item);
        class_7923.field_41178.tag(class_6862.method_40092(class_7924.field_41197, new class_2960("trinkets", "chest/back")), item);
        return item;
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("travelersbackpack", name), item);
    }
}
