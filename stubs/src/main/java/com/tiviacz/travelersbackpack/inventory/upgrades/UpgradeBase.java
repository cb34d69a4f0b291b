// Stand-in for Traveler's Backpack's UpgradeBase: the working part of an upgrade item sitting in an upgrade
// slot (its "data holder"). The cooldown lives in the data holder's NBT under "Cooldown".
package com.tiviacz.travelersbackpack.inventory.upgrades;

import com.tiviacz.travelersbackpack.inventory.UpgradeManager;

import net.minecraft.class_1799;

public abstract class UpgradeBase<T extends UpgradeBase<T>> {
    public static final String COOLDOWN_NBT = "Cooldown";

    protected final UpgradeManager upgradeManager;
    protected final int dataHolderSlot;
    protected final class_1799 dataHolderStack;
    private final int tickRate;

    protected UpgradeBase(UpgradeManager upgradeManager, int dataHolderSlot, class_1799 dataHolderStack, int tickRate) {
        this.upgradeManager = upgradeManager;
        this.dataHolderSlot = dataHolderSlot;
        this.dataHolderStack = dataHolderStack;
        this.tickRate = tickRate;
    }

    public class_1799 getDataHolderStack() {
        return dataHolderStack;
    }

    public int getDataHolderSlot() {
        return dataHolderSlot;
    }

    public UpgradeManager getUpgradeManager() {
        return upgradeManager;
    }

    public int getTickRate() {
        return tickRate;
    }

    public boolean hasCooldown() {
        return dataHolderStack.method_7985() && dataHolderStack.method_7969().method_10545(COOLDOWN_NBT);
    }

    // Ticks between two runs; an upgrade never given one runs at its tick rate.
    public int getCooldown() {
        return hasCooldown() ? dataHolderStack.method_7969().method_10550(COOLDOWN_NBT) : tickRate;
    }

    public void setCooldown(int cooldown) {
        dataHolderStack.method_7948().method_10569(COOLDOWN_NBT, cooldown);
        upgradeManager.getWrapper().onContentsChanged();
    }
}
