// Stand-in for Traveler's Backpack's AutoPickupUpgrade: puts matching item entities next to the backpack into its storage.
package com.tiviacz.travelersbackpack.inventory.upgrades.pickup;

import com.tiviacz.travelersbackpack.inventory.UpgradeManager;
import com.tiviacz.travelersbackpack.inventory.upgrades.FilterSettings;
import com.tiviacz.travelersbackpack.inventory.upgrades.IEnable;
import com.tiviacz.travelersbackpack.inventory.upgrades.ITickableUpgrade;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;

import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;

public class AutoPickupUpgrade extends UpgradeBase<AutoPickupUpgrade> implements ITickableUpgrade, IEnable {
    public static final int TICK_RATE = 10;

    private final FilterSettings filterSettings;

    public AutoPickupUpgrade(UpgradeManager manager, int dataHolderSlot, class_1799 dataHolderStack) {
        super(manager, dataHolderSlot, dataHolderStack, TICK_RATE);
        this.filterSettings = new FilterSettings(dataHolderStack);
    }

    public boolean canPickup(class_1799 stack) {
        return filterSettings.matchesFilter(null, stack);
    }

    // Moves what fits of the item entity's stack into storage; the entity is removed once it is empty.
    public void tryPickup(class_1542 item, class_1937 level, class_2338 pos) {
        if (!item.method_5805() || item.method_6977()) {
            return;
        }
        class_1799 stack = item.method_6983();
        if (stack.method_7960() || !canPickup(stack)) {
            return;
        }
        class_1799 remainder = upgradeManager.getWrapper().getStorage().method_5491(stack);
        if (remainder.method_7960()) {
            item.method_31472();
        } else {
            item.setStack(remainder);
        }
    }

    @Override
    public void tick(class_1657 player, class_1937 level, class_2338 pos, int currentTick) {
        int cooldown = getCooldown();
        if (cooldown <= 0 || Math.floorMod(currentTick, cooldown) != 0) {
            return;
        }
        class_238 box = new class_238(pos).method_1014(1.0D);
        for (class_1542 item : level.method_18023(class_1299.field_6052, box,
                entity -> entity.method_5805() && canPickup(entity.method_6983()))) {
            tryPickup(item, level, pos);
        }
    }
}
