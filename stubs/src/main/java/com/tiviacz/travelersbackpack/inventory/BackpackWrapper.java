// Stand-in for Traveler's Backpack's BackpackWrapper: the live view of one backpack stack. Storage, upgrade and
// tool slots are loaded from the stack's NBT; every change is written back to that NBT and saveHandler runs.
package com.tiviacz.travelersbackpack.inventory;

import com.tiviacz.travelersbackpack.components.RenderInfo;
import com.tiviacz.travelersbackpack.inventory.handler.ItemStackHandler;
import com.tiviacz.travelersbackpack.inventory.upgrades.ITickableUpgrade;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;
import com.tiviacz.travelersbackpack.items.upgrades.LanternUpgradeItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;

public class BackpackWrapper {
    public static final String INVENTORY_NBT = "Inventory";
    public static final String UPGRADES_NBT = "Upgrades";
    public static final String TOOLS_NBT = "Tools";
    public static final String SLEEPING_BAG_COLOR_NBT = "SleepingBagColor";
    public static final String RENDER_INFO_NBT = "RenderInfo";
    public static final String UPGRADE_TICK_INTERVAL_NBT = "UpgradeTickInterval";
    public static final int STORAGE_SLOTS = 27;
    public static final int UPGRADE_SLOTS = 6;
    public static final int TOOL_SLOTS = 2;

    private class_1799 stack;
    private final int screenId;
    private final class_1657 player;
    private class_1937 level;
    private class_2338 backpackPos;
    private final List<class_1657> users = new ArrayList<>();
    private final ItemStackHandler storage = new ItemStackHandler(STORAGE_SLOTS);
    private final ItemStackHandler upgradeSlots = new ItemStackHandler(UPGRADE_SLOTS);
    private final ItemStackHandler tools = new ItemStackHandler(TOOL_SLOTS);
    private final UpgradeManager upgradeManager = new UpgradeManager(this);
    private boolean showMoreButtons;
    private boolean loading;

    // Runs after every change has been written to the stack; whoever holds the stack sets it.
    public Runnable saveHandler;

    public BackpackWrapper(class_1799 stack, int screenId, class_1657 player, class_1937 level) {
        this.stack = stack;
        this.screenId = screenId;
        this.player = player;
        this.level = level;
        storage.addListener(inventory -> onContentsChanged());
        upgradeSlots.addListener(inventory -> {
            if (!loading) {
                upgradeManager.rebuild(upgradeSlots);
            }
            onContentsChanged();
        });
        tools.addListener(inventory -> onContentsChanged());
        loadStorage();
        loadUpgrades();
        loadTools();
    }

    public class_1799 getBackpackStack() {
        return stack;
    }

    // Takes another stack as the backpack (its storage is read from it); upgrades and tools are reloaded by the caller.
    public void setBackpackStack(class_1799 stack) {
        this.stack = stack;
        loadStorage();
    }

    public void loadUpgrades() {
        load(upgradeSlots, UPGRADES_NBT);
        upgradeManager.rebuild(upgradeSlots);
    }

    public void loadTools() {
        load(tools, TOOLS_NBT);
    }

    private void loadStorage() {
        load(storage, INVENTORY_NBT);
    }

    private void load(ItemStackHandler handler, String key) {
        loading = true;
        try {
            class_2487 nbt = stack.method_7985() ? stack.method_7969().method_10562(key) : new class_2487();
            handler.deserializeNBT(nbt);
        } finally {
            loading = false;
        }
    }

    // Writes all slots (and what they imply: render info, tick interval) to the stack, then runs saveHandler.
    public void onContentsChanged() {
        if (loading || stack.method_7960()) {
            return;
        }
        class_2487 nbt = stack.method_7948();
        nbt.method_10566(INVENTORY_NBT, storage.serializeNBT());
        nbt.method_10566(UPGRADES_NBT, upgradeSlots.serializeNBT());
        nbt.method_10566(TOOLS_NBT, tools.serializeNBT());

        class_2487 renderInfo = nbt.method_10562(RENDER_INFO_NBT);
        renderInfo.method_10556(RenderInfo.HAS_LANTERN, hasUpgradeItem(LanternUpgradeItem.class));
        nbt.method_10566(RENDER_INFO_NBT, renderInfo);

        // Ticking upgrades run every "interval" game ticks: the shortest tick rate among them.
        int interval = 0;
        for (UpgradeBase<?> upgrade : upgradeManager.upgrades) {
            if (upgrade instanceof ITickableUpgrade) {
                interval = interval == 0 ? upgrade.getTickRate() : Math.min(interval, upgrade.getTickRate());
            }
        }
        if (interval > 0) {
            nbt.method_10569(UPGRADE_TICK_INTERVAL_NBT, interval);
        } else {
            nbt.method_10551(UPGRADE_TICK_INTERVAL_NBT);
        }

        if (saveHandler != null) {
            saveHandler.run();
        }
    }

    private boolean hasUpgradeItem(Class<?> itemClass) {
        for (int i = 0; i < upgradeSlots.getSlots(); i++) {
            if (itemClass.isInstance(upgradeSlots.getStackInSlot(i).method_7909())) {
                return true;
            }
        }
        return false;
    }

    public UpgradeManager getUpgradeManager() {
        return upgradeManager;
    }

    public ItemStackHandler getStorage() {
        return storage;
    }

    public ItemStackHandler getUpgrades() {
        return upgradeSlots;
    }

    public void addUser(class_1657 user) {
        if (user != null && !users.contains(user)) {
            users.add(user);
        }
    }

    public void setLevel(class_1937 level) {
        this.level = level;
    }

    public void setBackpackPos(class_2338 backpackPos) {
        this.backpackPos = backpackPos;
    }

    // -1 when no sleeping bag is attached, else the bag's color index (0-15).
    public int getSleepingBagColor() {
        return stack.method_7985() && stack.method_7969().method_10545(SLEEPING_BAG_COLOR_NBT)
                ? stack.method_7969().method_10550(SLEEPING_BAG_COLOR_NBT) : -1;
    }

    public void setSleepingBagColor(int color) {
        if (color < 0) {
            if (stack.method_7985()) {
                stack.method_7969().method_10551(SLEEPING_BAG_COLOR_NBT);
            }
        } else {
            stack.method_7948().method_10569(SLEEPING_BAG_COLOR_NBT, color);
        }
        onContentsChanged();
    }

    // Whether the screen shows its extra buttons (screen state, not saved).
    public boolean showMoreButtons() {
        return showMoreButtons;
    }

    public void setShowMoreButtons(boolean showMoreButtons) {
        this.showMoreButtons = showMoreButtons;
    }
}
