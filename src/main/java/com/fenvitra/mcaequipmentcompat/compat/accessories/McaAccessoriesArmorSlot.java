/*
 * A one-item slot stands in for a villager's armor slot inside the Accessories menu, reusing the
 * original slot's position, index and background. On the server it shows the villager's equipment
 * only while ManualEquipment marks that slot locked, and shows empty otherwise. Placing an item
 * stores a single copy and locks the slot, while taking or clearing empties and unlocks it. Each
 * change is synced when the actor is a class_3222. When field_9236 is set, every read and write
 * goes only to its private one-item class_1277.
 */
package com.fenvitra.mcaequipmentcompat.compat.accessories;

import com.mojang.datafixers.util.Pair;
import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;
import com.fenvitra.mcaequipmentcompat.inventory.EquipmentInteraction;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class McaAccessoriesArmorSlot extends class_1735 {
    private final class_1657 actor;
    private final VillagerEntityMCA villager;
    private final class_1304 equipmentSlot;
    private final Pair<class_2960, class_2960> background;
    private final class_1277 clientInventory;

    public McaAccessoriesArmorSlot(
        class_1657 actor,
        VillagerEntityMCA villager,
        class_1304 equipmentSlot,
        class_1735 original) {
        // One fresh class_1277(1) is passed through, so the same instance is both the super
        // inventory and clientInventory.
        this(actor, villager, equipmentSlot, original, new class_1277(1));
    }

    private McaAccessoriesArmorSlot(
        class_1657 actor,
        VillagerEntityMCA villager,
        class_1304 equipmentSlot,
        class_1735 original,
        class_1277 inventory) {
        super(inventory, 0, original.field_7873, original.field_7872);
        this.actor = actor;
        this.villager = villager;
        this.equipmentSlot = equipmentSlot;
        this.background = original.method_7679();
        this.clientInventory = inventory;
        // Copies the index field_7874 from the slot being replaced.
        this.field_7874 = original.field_7874;
    }

    @Override
    public class_1799 method_7677() {
        if (villager.method_37908().field_9236) {
            return clientInventory.method_5438(0);
        }
        // An unlocked slot reads as empty even if the villager wears its own item there.
        if (!ManualEquipment.isLocked(villager, equipmentSlot)) {
            return class_1799.field_8037;
        }
        return villager.method_6118(equipmentSlot);
    }

    @Override
    public boolean method_7680(class_1799 stack) {
        // Accepts only non-empty stacks for adult villagers that EquipmentInteraction allows in
        // this equipment slot.
        return AgeRules.isAdult(villager)
            && !stack.method_7960()
            && EquipmentInteraction.canEquipManualStack(equipmentSlot, stack);
    }

    @Override
    public int method_7675() {
        return 1;
    }

    @Override
    public int method_7676(class_1799 stack) {
        return 1;
    }

    @Override
    public boolean method_7674(class_1657 playerEntity) {
        // Taking requires an adult villager, a locked slot and a non-empty stack, plus either the
        // player's field_7477 ability or class_1890.method_8224 being false for the stack.
        if (!AgeRules.isAdult(villager) || !ManualEquipment.isLocked(villager, equipmentSlot)) {
            return false;
        }
        class_1799 stack = method_7677();
        return !stack.method_7960()
            && (playerEntity.method_31549().field_7477 || !class_1890.method_8224(stack));
    }

    @Override
    public Pair<class_2960, class_2960> method_7679() {
        // Hide the background while the villager wears its own, non-manual equipment.
        if (!ManualEquipment.isLocked(villager, equipmentSlot) && !villager.method_6118(equipmentSlot).method_7960()) {
            return null;
        }
        return background;
    }

    @Override
    public void method_48931(class_1799 stack) {
        if (villager.method_37908().field_9236) {
            clientInventory.method_5447(0, stack == null ? class_1799.field_8037 : stack.method_7972());
            return;
        }
        setServerStack(stack);
    }

    @Override
    public void method_7673(class_1799 stack) {
        if (villager.method_37908().field_9236) {
            clientInventory.method_5447(0, stack == null ? class_1799.field_8037 : stack.method_7972());
            return;
        }
        setServerStack(stack);
    }

    @Override
    public class_1799 method_7671(int amount) {
        if (amount <= 0) {
            return class_1799.field_8037;
        }
        if (villager.method_37908().field_9236) {
            return clientInventory.method_5434(0, amount);
        }
        if (!AgeRules.isAdult(villager)) {
            return class_1799.field_8037;
        }

        class_1799 current = method_7677();
        if (current.method_7960()) {
            return class_1799.field_8037;
        }

        class_1799 taken = current.method_7972();
        taken.method_7939(Math.min(amount, current.method_7947()));
        ManualEquipment.setEquippedStack(villager, equipmentSlot, class_1799.field_8037);
        ManualEquipment.setLocked(villager, equipmentSlot, false);
        syncState();
        return taken;
    }

    @Override
    public void method_7668() {
        if (!villager.method_37908().field_9236) {
            syncState();
        }
    }

    /**
     * Ignored for non-adults. A null or empty stack clears the slot only if it was locked, leaving
     * unlocked gear untouched. Invalid stacks are dropped silently.
     */
    private void setServerStack(class_1799 stack) {
        if (!AgeRules.isAdult(villager)) {
            return;
        }
        if (stack == null || stack.method_7960()) {
            if (ManualEquipment.isLocked(villager, equipmentSlot)) {
                ManualEquipment.setEquippedStack(villager, equipmentSlot, class_1799.field_8037);
                ManualEquipment.setLocked(villager, equipmentSlot, false);
                syncState();
            }
            return;
        }
        if (!method_7680(stack)) {
            return;
        }

        if (!ManualEquipment.isLocked(villager, equipmentSlot)) {
            // Called only before the first manual lock, not when replacing an item already locked
            // in.
            EquipmentInteraction.prepareManualOverride(villager, equipmentSlot);
        }
        class_1799 single = stack.method_7972();
        // Only one item is stored. For example, offering a stack of 16 stores a copy with count 1,
        // and the offered stack is not changed here.
        single.method_7939(1);
        ManualEquipment.setEquippedStack(villager, equipmentSlot, single);
        ManualEquipment.setLocked(villager, equipmentSlot, true);
        syncState();
    }

    public class_1304 mcaequipment$getEquipmentSlot() {
        return equipmentSlot;
    }

    /**
     * Sends nothing unless the actor is a server player.
     */
    private void syncState() {
        if (actor instanceof class_3222 serverPlayer) {
            MCAEquipmentCompat.syncEquipmentState(serverPlayer, villager);
        }
    }
}
