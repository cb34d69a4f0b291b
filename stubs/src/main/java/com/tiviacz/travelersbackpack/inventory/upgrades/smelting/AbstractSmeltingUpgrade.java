// Stand-in for Traveler's Backpack's AbstractSmeltingUpgrade: a furnace-like upgrade. Its state is the data
// holder's "Smelting" compound. Recipes are a game system not rebuilt here, so a tick only records when it ran.
package com.tiviacz.travelersbackpack.inventory.upgrades.smelting;

import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.inventory.UpgradeManager;
import com.tiviacz.travelersbackpack.inventory.handler.ItemStackHandler;
import com.tiviacz.travelersbackpack.inventory.upgrades.IEnable;
import com.tiviacz.travelersbackpack.inventory.upgrades.ITickableUpgrade;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;

public abstract class AbstractSmeltingUpgrade<T extends AbstractSmeltingUpgrade<T>> extends UpgradeBase<T>
        implements ITickableUpgrade, IEnable {
    public static final String SMELTING_NBT = "Smelting";

    private class_2487 smeltingState;
    private int lastTick = -1;

    protected AbstractSmeltingUpgrade(UpgradeManager manager, int dataHolderSlot, class_1799 dataHolderStack) {
        super(manager, dataHolderSlot, dataHolderStack, 1);
        this.smeltingState = readState(dataHolderStack);
    }

    private static class_2487 readState(class_1799 holder) {
        return holder.method_7985() ? holder.method_7969().method_10562(SMELTING_NBT).method_10553() : new class_2487();
    }

    // Takes the smelting state of this upgrade's slot from a (synced) backpack stack.
    public void syncClient(class_1799 backpackStack) {
        if (!backpackStack.method_7985()) {
            return;
        }
        ItemStackHandler slots = new ItemStackHandler(BackpackWrapper.UPGRADE_SLOTS);
        slots.deserializeNBT(backpackStack.method_7969().method_10562(BackpackWrapper.UPGRADES_NBT));
        class_1799 holder = slots.getStackInSlot(dataHolderSlot);
        if (holder.method_7909() == dataHolderStack.method_7909()) {
            smeltingState = readState(holder);
        }
    }

    @Override
    public void tick(class_1657 player, class_1937 level, class_2338 pos, int currentTick) {
        lastTick = currentTick;
    }
}
