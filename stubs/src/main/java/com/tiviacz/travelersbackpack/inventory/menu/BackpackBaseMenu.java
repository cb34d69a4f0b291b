// Stand-in for Traveler's Backpack's BackpackBaseMenu: the backpack's screen handler. Slot layout: storage
// [0, 27), upgrade slots [UPGRADE_START, UPGRADE_END), then the player's 36 inventory slots from PLAYER_INV_START.
package com.tiviacz.travelersbackpack.inventory.menu;

import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;
import com.tiviacz.travelersbackpack.items.upgrades.UpgradeItem;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3917;

public class BackpackBaseMenu extends class_1703 {
    public static final int BACKPACK_INV_START = 0;
    public static final int BACKPACK_INV_END = BACKPACK_INV_START + BackpackWrapper.STORAGE_SLOTS;
    public static final int UPGRADE_START = BACKPACK_INV_END;
    public static final int UPGRADE_END = UPGRADE_START + BackpackWrapper.UPGRADE_SLOTS;
    public static final int PLAYER_INV_START = UPGRADE_END;

    protected final class_1657 player;
    protected final BackpackWrapper wrapper;

    public BackpackBaseMenu(class_3917<?> type, int syncId, class_1661 inventory, BackpackWrapper wrapper) {
        super(type, syncId);
        this.player = inventory.field_7546;
        this.wrapper = wrapper;

        for (int i = 0; i < BackpackWrapper.STORAGE_SLOTS; i++) {
            method_7621(new StorageSlot(wrapper.getStorage(), i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        for (int i = 0; i < BackpackWrapper.UPGRADE_SLOTS; i++) {
            method_7621(new UpgradeSlotHandle(wrapper.getUpgrades(), i, 180, 8 + i * 18));
        }
        int playerTop = 18 + 3 * 18 + 14;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(inventory, 9 + row * 9 + col, 8 + col * 18, playerTop + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(inventory, col, 8 + col * 18, playerTop + 3 * 18 + 4));
        }
    }

    public BackpackWrapper getWrapper() {
        return wrapper;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return player.method_5805() && !wrapper.getBackpackStack().method_7960();
    }

    // Shift-click: backpack slots go to the player; from the player, upgrades go to upgrade slots, the rest to storage.
    @Override
    public class_1799 quickMove(class_1657 player, int index) {
        if (index < 0 || index >= field_7761.size()) {
            return class_1799.field_8037;
        }
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        boolean moved;
        if (index < PLAYER_INV_START) {
            moved = insertItem(stack, PLAYER_INV_START, field_7761.size(), true);
        } else if (stack.method_7909() instanceof UpgradeItem) {
            moved = insertItem(stack, UPGRADE_START, UPGRADE_END, false);
        } else {
            moved = insertItem(stack, BACKPACK_INV_START, BACKPACK_INV_END, false);
        }
        if (!moved) {
            return class_1799.field_8037;
        }
        if (stack.method_7960()) {
            slot.method_48931(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return original;
    }

    // Storage slots take anything but another backpack.
    private static final class StorageSlot extends class_1735 {
        StorageSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return !(stack.method_7909() instanceof TravelersBackpackItem);
        }
    }

    // Upgrade slots take one upgrade item each.
    private static final class UpgradeSlotHandle extends class_1735 {
        UpgradeSlotHandle(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return stack.method_7909() instanceof UpgradeItem;
        }

        @Override
        public int method_7675() {
            return 1;
        }
    }
}
