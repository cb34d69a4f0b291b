// Stand-in for Traveler's Backpack's MagnetUpgrade: pulls matching item entities within "Range" (NBT, default 5)
// to the backpack.
package com.tiviacz.travelersbackpack.inventory.upgrades.magnet;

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
import net.minecraft.class_243;

public class MagnetUpgrade extends UpgradeBase<MagnetUpgrade> implements ITickableUpgrade, IEnable {
    public static final String RANGE_NBT = "Range";
    public static final int DEFAULT_RANGE = 5;
    public static final int TICK_RATE = 10;

    private final FilterSettings filterSettings;

    public MagnetUpgrade(UpgradeManager manager, int dataHolderSlot, class_1799 dataHolderStack) {
        super(manager, dataHolderSlot, dataHolderStack, TICK_RATE);
        this.filterSettings = new FilterSettings(dataHolderStack);
    }

    public FilterSettings getFilterSettings() {
        return filterSettings;
    }

    public int getPullRange() {
        return dataHolderStack.method_7985() && dataHolderStack.method_7969().method_10545(RANGE_NBT)
                ? dataHolderStack.method_7969().method_10550(RANGE_NBT) : DEFAULT_RANGE;
    }

    @Override
    public void tick(class_1657 player, class_1937 level, class_2338 pos, int currentTick) {
        int cooldown = getCooldown();
        if (cooldown <= 0 || Math.floorMod(currentTick, cooldown) != 0) {
            return;
        }
        class_243 target = player != null
                ? player.method_19538().method_1031(0.0D, player.method_17682() * 0.45D, 0.0D)
                : new class_243(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
        int range = getPullRange();
        class_238 box = new class_238(target.method_1031(-range, -range, -range), target.method_1031(range, range, range));
        for (class_1542 item : level.method_18023(class_1299.field_6052, box,
                entity -> entity.method_5805() && filterSettings.matchesFilter(player, entity.method_6983()))) {
            item.method_5814(target.field_1352, target.field_1351, target.field_1350);
            item.method_6975();
        }
    }
}
