/*
 * Backs a backpack menu that is tied to one villager by entity id and is built either from a
 * packet buffer or from an existing BackpackWrapper. The buffer path reads the id and a stack,
 * wraps the stack with MCA_VILLAGER_SCREEN_ID, and chains to the main constructor, which registers
 * the viewer with the wrapper. For a class_3222 viewer, each method_7623 call hands the menu to
 * TravelersBackpackMenuCompat.syncMenuStateIfChanged. mcaequipment$markStateForSync filters out
 * repeated state by comparing NBT, and mcaequipment$applyBackpackState merges incoming state while
 * keeping the local storage tag. Clicks that would insert unsupported upgrades are refused, and
 * method_7597 keeps the menu open on the server only near a living villager that still has a
 * usable backpack.
 */
package com.fenvitra.mcaequipmentcompat.compat.travelersbackpack;

import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.inventory.menu.BackpackBaseMenu;
import com.tiviacz.travelersbackpack.inventory.upgrades.smelting.AbstractSmeltingUpgrade;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

public final class VillagerBackpackMenu extends BackpackBaseMenu {
    /**
     * Key of the storage tag that mcaequipment$applyBackpackState keeps from the current stack
     * instead of taking it from the incoming one.
     */
    private static final String STORAGE_NBT = "Inventory";

    private final int villagerEntityId;
    /**
     * Null until the first markStateForSync call, so that first call always returns true.
     */
    private class_2487 mcaequipment$lastSyncedState;

    public VillagerBackpackMenu(int syncId, class_1661 inventory, class_2540 buf) {
        // The villager id is read before the stack, so the writer must put them in that order.
        this(syncId, inventory, readOpeningData(inventory, buf));
    }

    private VillagerBackpackMenu(int syncId, class_1661 inventory, OpeningData data) {
        this(syncId, inventory, new BackpackWrapper(data.stack, TravelersBackpackMenuCompat.MCA_VILLAGER_SCREEN_ID, inventory.field_7546, inventory.field_7546.method_37908()), data.villagerEntityId);
    }

    public VillagerBackpackMenu(int syncId, class_1661 inventory, BackpackWrapper wrapper, int villagerEntityId) {
        super(TravelersBackpackMenuCompat.VILLAGER_BACKPACK_MENU, syncId, inventory, wrapper);
        this.villagerEntityId = villagerEntityId;
        wrapper.addUser(inventory.field_7546);
    }

    public int getVillagerEntityId() {
        return villagerEntityId;
    }

    public class_1657 mcaequipment$getViewer() {
        return this.player;
    }

    @Override
    public void method_7623() {
        super.method_7623();

        if (this.player instanceof class_3222 serverPlayer) {
            TravelersBackpackMenuCompat.syncMenuStateIfChanged(serverPlayer, this);
        }
    }

    /**
     * A stack without a tag compares as an empty compound, so two tagless stacks in a row return
     * true and then false.
     */
    public boolean mcaequipment$markStateForSync(class_1799 reducedStack) {
        class_2487 state = reducedStack.method_7985() ? reducedStack.method_7969().method_10553() : new class_2487();
        if (mcaequipment$lastSyncedState != null && mcaequipment$lastSyncedState.equals(state)) {
            return false;
        }

        mcaequipment$lastSyncedState = state;
        return true;
    }

    public void mcaequipment$applyBackpackState(class_1799 reducedStack) {
        BackpackWrapper wrapper = this.getWrapper();
        class_1799 current = wrapper.getBackpackStack();

        // Keep the locally held storage contents; only the rest of the state is taken over
        class_2520 storage = null;
        if (current.method_7985() && current.method_7969().method_10545(STORAGE_NBT)) {
            class_2520 existing = current.method_7969().method_10580(STORAGE_NBT);
            if (existing != null) {
                storage = existing.method_10707();
            }
        }

        // merged starts from the incoming stack, and the saved storage tag, if any, replaces
        // whatever Inventory entry that stack carried.
        class_1799 merged = reducedStack.method_7972();
        if (storage != null) {
            merged.method_7948().method_10566(STORAGE_NBT, storage);
        }

        wrapper.setBackpackStack(merged);
        // Upgrades and tools are reloaded only after the merged stack is set, so they read the new
        // tag.
        wrapper.loadUpgrades();
        wrapper.loadTools();
        wrapper.getUpgradeManager().upgrades.forEach(upgrade -> {
            if (upgrade instanceof AbstractSmeltingUpgrade<?> smeltingUpgrade) {
                smeltingUpgrade.syncClient(merged);
            }
        });
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 clickType, class_1657 player) {
        // Upgrade-slot clicks check the item that would go in. That is the carried stack by
        // default, or for a field_7791 click the inventory stack at index button when it is 0 to
        // 8, or method_6079 when button is 40. For example, button 3 checks inventory slot 3.
        if (slotIndex >= UPGRADE_START && slotIndex < UPGRADE_END) {
            class_1799 candidate = this.method_34255();
            if (clickType == class_1713.field_7791) {
                if (button >= 0 && button < 9) {
                    candidate = player.method_31548().method_5438(button);
                } else if (button == 40) {
                    candidate = player.method_6079();
                }
            }

            if (VillagerBackpackCompatibilityPolicy.isUnsupportedUpgrade(candidate)) {
                VillagerBackpackCompatibilityPolicy.warnUnsupportedUpgrade(player, candidate);
                return;
            }
        }

        // For field_7794 clicks on player-inventory slots, the clicked slot's stack is checked as
        // well. The size bound keeps field_7761.get in range.
        if (clickType == class_1713.field_7794 && slotIndex >= PLAYER_INV_START && slotIndex < this.field_7761.size()) {
            class_1799 source = this.field_7761.get(slotIndex).method_7677();
            if (VillagerBackpackCompatibilityPolicy.isUnsupportedUpgrade(source)) {
                VillagerBackpackCompatibilityPolicy.warnUnsupportedUpgrade(player, source);
                return;
            }
        }

        super.method_7593(slotIndex, button, clickType, player);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // The client side always reports valid. The server requires a living VillagerEntityMCA
        // with the stored id, a squared distance of at most 100 (10 blocks), and a usable
        // backpack.
        if (player.method_37908().field_9236) {
            return true;
        }

        class_1297 entity = player.method_37908().method_8469(villagerEntityId);
        return entity instanceof VillagerEntityMCA villager
                && villager.method_5805()
                && player.method_5858(villager) <= 100.0D
                && TravelersBackpackMenuCompat.hasUsableBackpack(villager);
    }

    private static OpeningData readOpeningData(class_1661 inventory, class_2540 buf) {
        int villagerEntityId = buf.method_10816();
        class_1799 stack = buf.method_10819();
        return new OpeningData(villagerEntityId, stack);
    }

    private record OpeningData(int villagerEntityId, class_1799 stack) {
    }
}
