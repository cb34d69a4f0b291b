// Stand-in for Accessories' AccessoriesMenu: the target entity's four armor slots (slots 0-3: head, chest, legs,
// feet), its accessory and cosmetic slots, then the player's inventory (main, hotbar, offhand = index 40).
// Editing another entity's accessory slots asks AllowEntityModificationCallback.
package io.wispforest.accessories.client;

import io.wispforest.accessories.AccessoriesInternals;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.events.AllowEntityModificationCallback;
import io.wispforest.accessories.api.slot.SlotReference;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class AccessoriesMenu extends class_1703 {
    private static final class_1304[] ARMOR = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    private final class_1657 owner;
    private final class_1309 targetEntity;
    private final int playerSlotsStart;

    public AccessoriesMenu(int syncId, class_1661 playerInventory, class_1309 targetEntity) {
        super(AccessoriesInternals.ACCESSORIES_MENU_TYPE, syncId);
        this.owner = playerInventory.field_7546;
        this.targetEntity = targetEntity;

        class_1263 equipment = new TargetEquipment(targetEntity);
        for (int i = 0; i < ARMOR.length; i++) {
            method_7621(new ArmorSlot(equipment, i, 8, 8 + i * 18, ARMOR[i]));
        }

        AccessoriesCapability capability = AccessoriesCapability.get(targetEntity);
        if (capability != null) {
            int row = 0;
            for (AccessoriesContainer container : capability.getContainers().values()) {
                for (int i = 0; i < container.getAccessories().method_5439(); i++, row++) {
                    SlotReference reference = new SlotReference(targetEntity, container.getSlotName(), i);
                    method_7621(new AccessorySlot(container.getCosmeticAccessories(), i, -40, 8 + row * 18, reference));
                    method_7621(new AccessorySlot(container.getAccessories(), i, -22, 8 + row * 18, reference));
                }
            }
        }

        this.playerSlotsStart = field_7761.size();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                method_7621(new class_1735(playerInventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            method_7621(new class_1735(playerInventory, column, 8 + column * 18, 142));
        }
        method_7621(new class_1735(playerInventory, class_1661.OFF_HAND_SLOT, 77, 62));
    }

    public class_1309 targetEntity() {
        return targetEntity;
    }

    /** Server side: opens a fresh menu for the same target, carrying the cursor stack over. */
    public void reopenMenu() {
        if (owner.method_37908().field_9236) {
            return;
        }
        class_1799 carried = method_34255();
        method_34254(class_1799.field_8037);
        AccessoriesInternals.openAccessoriesMenu(owner, targetEntity, carried);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return targetEntity.method_5805() && player.method_5858(targetEntity) <= 64.0;
    }

    /** Target slots move into the player's inventory; player slots move into the target's slots. */
    @Override
    public class_1799 quickMove(class_1657 player, int index) {
        return index < playerSlotsStart
                ? quickMoveInto(index, playerSlotsStart, field_7761.size(), true)
                : quickMoveInto(index, 0, playerSlotsStart, false);
    }

    private boolean mayModify(class_1657 player, SlotReference reference) {
        if (player == targetEntity) {
            return true;
        }
        return AllowEntityModificationCallback.EVENT.invoker().allowModifications(targetEntity, player, reference) == TriState.TRUE;
    }

    /** The target's armor, read and written live through its equipment. */
    private static final class TargetEquipment implements class_1263 {
        private final class_1309 entity;

        private TargetEquipment(class_1309 entity) {
            this.entity = entity;
        }

        @Override
        public int method_5439() {
            return ARMOR.length;
        }

        @Override
        public class_1799 method_5438(int slot) {
            return entity.method_6118(ARMOR[slot]);
        }

        @Override
        public void method_5447(int slot, class_1799 stack) {
            entity.method_5673(ARMOR[slot], stack == null ? class_1799.field_8037 : stack);
        }

        @Override
        public class_1799 method_5434(int slot, int amount) {
            class_1799 current = method_5438(slot);
            if (current.method_7960() || amount <= 0) {
                return class_1799.field_8037;
            }
            class_1799 taken = current.split(amount);
            method_5447(slot, current.method_7960() ? class_1799.field_8037 : current);
            return taken;
        }
    }

    private static final class ArmorSlot extends class_1735 {
        private final class_1304 equipmentSlot;

        private ArmorSlot(class_1263 inventory, int index, int x, int y, class_1304 equipmentSlot) {
            super(inventory, index, x, y);
            this.equipmentSlot = equipmentSlot;
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return class_1309.method_32326(stack) == equipmentSlot;
        }

        @Override
        public int method_7675() {
            return 1;
        }
    }

    private final class AccessorySlot extends class_1735 {
        private final SlotReference reference;

        private AccessorySlot(class_1263 inventory, int index, int x, int y, SlotReference reference) {
            super(inventory, index, x, y);
            this.reference = reference;
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            // This stub accepts any item once modification is allowed; the real Accessories slot
            // also requires the item to be valid for the slot type.
            return mayModify(owner, reference) && super.method_7680(stack);
        }

        @Override
        public boolean method_7674(class_1657 player) {
            return mayModify(player, reference) && super.method_7674(player);
        }
    }
}
