/*
 * Moves items between a player and an adult MCA villager's vanilla equipment slots and Trinkets
 * slots, and recovers that equipment when the villager is not an adult, when its trinkets must
 * move to its own inventory, or when it wears a blocked accessory. Click handlers read the cursor
 * of the player's open handler and check AccessoryAdapterRegistry and the slot rules. They then
 * write through ManualEquipment or the TrinketInventory and finish by calling method_7623 on the
 * handler. A stack placed through ManualEquipment is marked locked, and that lock decides whether
 * later clicks may take it back out or swap it. When a stack leaves a slot, the slot is emptied
 * before the copy is placed elsewhere, and recovered stacks go to the villager inventory, then a
 * nearby player, then the ground.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.compat.accessories.AccessoriesModCompat;
import com.fenvitra.mcaequipmentcompat.compat.accessory.AccessoryAdapterRegistry;
import com.fenvitra.mcaequipmentcompat.compat.accessory.AccessoryCompatibility;
import com.fenvitra.mcaequipmentcompat.compat.accessory.AccessoryCompatibilityMessages;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerBackpackCompatibilityPolicy;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerSleepingBagCompat;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5536;
import net.minecraft.class_5630;

/**
 * Holds only static methods and no mutable state, so every call works directly on the villager,
 * player and handler it is given.
 */
public final class EquipmentInteraction {
    /**
     * Count of leading handler slots that handleQuickEquip refuses as a source; with 27, handler
     * slot id 26 is rejected and 27 is the first accepted id.
     */
    private static final int MCA_INVENTORY_SIZE = 27;

    private EquipmentInteraction() {
    }

    /**
     * Applies one click on a vanilla equipment slot of the villager, choosing among take, place,
     * swap and shift-take from the cursor and the slot's lock. A locked slot can be emptied or
     * swapped. An unlocked slot can only be overwritten, after its current stack is offered to
     * preserveTransientEquipmentBeforeManualOverride. The button argument does not change the
     * outcome.
     */
    public static void handleEquipmentClick(class_3222 player, VillagerEntityMCA villager, class_1304 slot, int button, boolean shift) {
        if (!AgeRules.isAdult(villager)) {
            return;
        }
        if (!isSupportedEquipmentSlot(slot)) {
            return;
        }
        // The dominant slot cannot be clicked while isUsingRecoveryFood is true; canAcceptManual
        // applies the same rule for quick equip.
        if (slot == villager.getDominantSlot() && villager.isUsingRecoveryFood()) {
            return;
        }

        class_1799 equipped = villager.method_6118(slot);
        class_1703 handler = player.field_7512;
        // The lock read here decides the whole branch: without it the equipped stack is never
        // handed to the player by this method, only overwritten.
        boolean manual = ManualEquipment.isLocked(villager, slot);

        if (shift) {
            if (manual && !equipped.method_7960()) {
                // Move the stack into the player's inventory; whatever does not fit stays equipped.
                class_1799 remainder = equipped.method_7972();
                // The insert shrinks the copy in place, so its remaining count tells how much fit,
                // and comparing it with the equipped count detects that nothing moved.
                player.method_31548().method_7394(remainder);
                if (remainder.method_7947() == equipped.method_7947()) {
                    return;
                }
                // Example: a locked slot holding 16 items with room for 10 in the player inventory
                // keeps 6 equipped and stays locked; if all 16 fit, the slot becomes empty and
                // unlocked.
                ManualEquipment.setEquippedStack(villager, slot, remainder.method_7960() ? class_1799.field_8037 : remainder.method_7972());
                ManualEquipment.setLocked(villager, slot, !remainder.method_7960());
                handler.method_7623();
            }
            return;
        }

        class_1799 cursor = handler.method_34255();
        AccessoryCompatibility cursorCompatibility = AccessoryAdapterRegistry.classify(cursor);
        // A blocked cursor stack is refused before any slot rule, so the player sees the accessory
        // warning rather than the generic invalid-slot message.
        if (!cursor.method_7960() && cursorCompatibility.isBlocked()) {
            AccessoryCompatibilityMessages.warnBlocked(player, cursorCompatibility);
            return;
        }
        if (cursor.method_7960()) {
            if (manual && !equipped.method_7960()) {
                // Taking with an empty cursor hands a copy to the cursor, then clears the slot and
                // drops its lock.
                handler.method_34254(equipped.method_7972());
                ManualEquipment.setEquippedStack(villager, slot, class_1799.field_8037);
                ManualEquipment.setLocked(villager, slot, false);
                handler.method_7623();
            }
            return;
        }

        // Armor slots accept only stacks whose preferred slot matches; the hand slots accept any
        // stack that is not blocked.
        if (!canEquipTo(slot, cursor)) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.invalid_equipment_slot"), true);
            return;
        }
        if (!manual) {
            // Runs before the slot is overwritten, because afterwards the unlocked stack it may
            // need to return to the villager's inventory is gone.
            preserveTransientEquipmentBeforeManualOverride(villager, slot);
            class_1799 single = cursor.method_7972();
            single.method_7939(1);
            // Only one item is placed: a cursor of 5 leaves 4 on the cursor, and a cursor of 1
            // becomes the empty stack.
            cursor.method_7934(1);
            handler.method_34254(cursor.method_7960() ? class_1799.field_8037 : cursor);
            ManualEquipment.setEquippedStack(villager, slot, single);
            ManualEquipment.setLocked(villager, slot, true);
            handler.method_7623();
            return;
        }

        // A locked but empty slot is filled the same way without preserving anything, since there
        // is no current stack to keep.
        if (equipped.method_7960()) {
            class_1799 single = cursor.method_7972();
            single.method_7939(1);
            cursor.method_7934(1);
            handler.method_34254(cursor.method_7960() ? class_1799.field_8037 : cursor);
            ManualEquipment.setEquippedStack(villager, slot, single);
            ManualEquipment.setLocked(villager, slot, true);
            handler.method_7623();
            return;
        }

        if (cursor.method_7947() != 1) {
            // A multi-item cursor cannot be swapped, because the previously worn item
            // would have no place to go.
            return;
        }

        // The whole one-item cursor becomes the worn stack and a copy of the old worn stack
        // becomes the new cursor, with the slot kept locked.
        class_1799 replacement = cursor.method_7972();
        handler.method_34254(equipped.method_7972());
        ManualEquipment.setEquippedStack(villager, slot, replacement);
        ManualEquipment.setLocked(villager, slot, true);
        handler.method_7623();
    }

    /**
     * Applies one click on a single Trinkets slot, addressed by group name, slot name and index,
     * using the same take, place, swap and shift-take rules as vanilla slots but without locks. An
     * unknown group or slot name, a missing component or an index out of range ends the call
     * silently. prepareBackpackRemoval runs before a stack leaves the slot, and
     * warnBackpackAbilityIfNeeded may warn the player after one is placed.
     */
    public static void handleTrinketClick(class_3222 player, VillagerEntityMCA villager, String group, String slotName, int index, int button, boolean shift) {
        if (!AgeRules.isAdult(villager)) {
            return;
        }
        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return;
        }
        Map<String, TrinketInventory> groupInventory = component.getInventory().get(group);
        if (groupInventory == null) {
            return;
        }
        TrinketInventory inventory = groupInventory.get(slotName);
        if (inventory == null || index < 0 || index >= inventory.method_5439()) {
            return;
        }

        SlotReference reference = new SlotReference(inventory, index);
        class_1799 equipped = inventory.method_5438(index);
        class_1703 handler = player.field_7512;

        // An occupied slot clicked without shift first lets the equipped item react to the cursor;
        // only if it reports the click handled are the inventory and handler updated, and the
        // normal rules are skipped.
        if (!shift && !equipped.method_7960() && handleItemSpecificSlotClick(player, handler, inventory, index, button)) {
            inventory.markUpdate();
            handler.method_7623();
            return;
        }

        if (shift) {
            if (equipped.method_7960() || !canUnequip(equipped, reference, villager, player)) {
                return;
            }
            // The sleeping bag recall happens while the backpack still sits in the slot, before
            // any copy is moved out.
            prepareBackpackRemoval(villager, group, slotName, equipped);
            class_1799 remainder = equipped.method_7972();
            player.method_31548().method_7394(remainder);
            // As for vanilla slots, an unchanged count after insertion means the player inventory
            // had no room, and the slot is left untouched.
            if (remainder.method_7947() == equipped.method_7947()) {
                return;
            }
            inventory.method_5447(index, remainder.method_7960() ? class_1799.field_8037 : remainder.method_7972());
            inventory.markUpdate();
            handler.method_7623();
            return;
        }

        class_1799 cursor = handler.method_34255();
        if (cursor.method_7960()) {
            if (equipped.method_7960() || !canUnequip(equipped, reference, villager, player)) {
                return;
            }
            prepareBackpackRemoval(villager, group, slotName, equipped);
            handler.method_34254(equipped.method_7972());
            inventory.method_5447(index, class_1799.field_8037);
            inventory.markUpdate();
            handler.method_7623();
            return;
        }

        AccessoryCompatibility cursorCompatibility = AccessoryAdapterRegistry.classify(cursor);
        if (cursorCompatibility.isBlocked()) {
            AccessoryCompatibilityMessages.warnBlocked(player, cursorCompatibility);
            return;
        }
        // Placement asks the slot type's validator predicates through canInsertCompat; failure
        // sends a translated message to the player.
        if (!canInsertCompat(cursor, reference, villager, player)) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.invalid_trinket_slot"), true);
            return;
        }

        // An empty slot receives one item from the cursor, as in handleEquipmentClick.
        if (equipped.method_7960()) {
            class_1799 single = cursor.method_7972();
            single.method_7939(1);
            cursor.method_7934(1);
            handler.method_34254(cursor.method_7960() ? class_1799.field_8037 : cursor);
            inventory.method_5447(index, single);
            inventory.markUpdate();
            warnBackpackAbilityIfNeeded(player, group, slotName, single);
            handler.method_7623();
            return;
        }

        // Swapping needs exactly one item on the cursor; with 2 or more the click does nothing, as
        // the worn stack would have nowhere to go.
        if (cursor.method_7947() != 1 || !canUnequip(equipped, reference, villager, player)) {
            return;
        }
        prepareBackpackRemoval(villager, group, slotName, equipped);
        class_1799 replacement = cursor.method_7972();
        handler.method_34254(equipped.method_7972());
        inventory.method_5447(index, replacement);
        inventory.markUpdate();
        warnBackpackAbilityIfNeeded(player, group, slotName, replacement);
        handler.method_7623();
    }

    /**
     * Shift-moves one item from a handler slot into the villager's equipment. The source slot must
     * lie at or above MCA_INVENTORY_SIZE, inside the handler's slot list, and must report
     * method_7681 as true. Only after tryQuickEquipLikePlayer succeeds is the source shrunk by one
     * and notified through method_7668, so a failed equip leaves the source untouched.
     */
    public static void handleQuickEquip(class_3222 player, VillagerEntityMCA villager, int handlerSlotId) {
        if (!AgeRules.isAdult(villager)) {
            return;
        }

        class_1703 handler = player.field_7512;
        if (handler == null || handlerSlotId < MCA_INVENTORY_SIZE || handlerSlotId >= handler.field_7761.size()) {
            return;
        }

        class_1735 source = handler.method_7611(handlerSlotId);
        if (source == null || !source.method_7681()) {
            return;
        }

        class_1799 sourceStack = source.method_7677();
        // The one-item copy is what gets classified and equipped; the source keeps its full count
        // until equipping succeeds.
        class_1799 single = sourceStack.method_7972();
        single.method_7939(1);
        AccessoryCompatibility compatibility = AccessoryAdapterRegistry.classify(single);
        if (compatibility.isBlocked()) {
            AccessoryCompatibilityMessages.warnBlocked(player, compatibility);
            return;
        }

        boolean equipped = tryQuickEquipLikePlayer(player, villager, single);
        if (!equipped) {
            return;
        }

        sourceStack.method_7934(1);
        source.method_7668();
        handler.method_7623();
    }

    /**
     * Predicts, without changing anything, whether a shift-click should be claimed. It checks, in
     * turn, a matching armor slot, an empty cosmetic trinket slot, a quick-move trinket slot, the
     * field_6171 slot for class_1819 items, and the main hand for stacks with main-hand
     * attributes. Non-adults and empty stacks give false.
     */
    public static boolean canQuickEquip(class_1657 player, VillagerEntityMCA villager, class_1799 stack) {
        if (!AgeRules.isAdult(villager)) {
            return false;
        }
        if (stack.method_7960()) {
            return false;
        }
        if (AccessoryAdapterRegistry.classify(stack).isBlocked()) {
            // Claim the shift-click so the blocked-item warning can explain why nothing
            // is transferred.
            return true;
        }

        // For armor items the matching vanilla slot counts only if canAcceptManual allows it: the
        // dominant slot is not blocked by recovery food, and the slot is either unlocked or empty.
        class_1304 preferred = class_1309.method_32326(stack);
        if (isArmorSlot(preferred)) {
            if (canAcceptManual(villager, preferred) && canEquipTo(preferred, stack)) {
                return true;
            }
            // Fall back to an empty cosmetic slot accepted by the Trinkets predicates.
            if (findCosmeticTarget(player, villager, stack, preferred) != null) {
                return true;
            }
        }
        if (hasQuickMoveTrinketDestination(player, villager, stack)) {
            return true;
        }
        if (stack.method_7909() instanceof class_1819 && canAcceptManual(villager, class_1304.field_6171)) {
            return true;
        }
        return hasMainHandAttributes(stack) && canAcceptManual(villager, class_1304.field_6173);
    }

    /**
     * Equips a one-item copy of stack on the villager and reports success; the caller shrinks the
     * source. Armor goes to its own slot if allowed, else to an empty cosmetic slot of the
     * matching group, else to any quick-move trinket slot, and never reaches the hand slots. Other
     * items try a quick-move trinket slot, then the field_6171 slot for class_1819 items, then the
     * main hand.
     */
    private static boolean tryQuickEquipLikePlayer(class_1657 player, VillagerEntityMCA villager, class_1799 stack) {
        if (AccessoryAdapterRegistry.classify(stack).isBlocked()) {
            return false;
        }

        class_1304 preferred = class_1309.method_32326(stack);
        if (isArmorSlot(preferred)) {
            if (equipManualIfAvailable(villager, preferred, stack)) {
                return true;
            }
            TrinketTarget cosmetic = findCosmeticTarget(player, villager, stack, preferred);
            if (cosmetic != null) {
                return equipTrinketTarget(player, villager, cosmetic, stack);
            }
            return tryQuickEquipTrinket(player, villager, stack, true);
        }

        // Non-armor items try the trinket slots that accept them on quick move first.
        if (tryQuickEquipTrinket(player, villager, stack, true)) {
            return true;
        }
        if (stack.method_7909() instanceof class_1819 && equipManualIfAvailable(villager, class_1304.field_6171, stack)) {
            return true;
        }
        return tryQuickEquipMainHand(villager, stack);
    }

    /**
     * Searches the "cosmetic" slot type in the trinket group named after the armor slot, for
     * example "chest" for field_6174, and returns the first empty index whose validator predicates
     * accept the stack. Non-armor slots, or a villager without the component, group or cosmetic
     * slot type, give null. Unlike findTrinketTarget, quick-move predicates are not checked.
     */
    private static TrinketTarget findCosmeticTarget(class_1657 player, VillagerEntityMCA villager, class_1799 stack, class_1304 preferred) {
        String group = switch (preferred) {
            case field_6169 -> "head";
            case field_6174 -> "chest";
            case field_6172 -> "legs";
            case field_6166 -> "feet";
            default -> null;
        };
        if (group == null) {
            return null;
        }
        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return null;
        }
        Map<String, TrinketInventory> groupInventory = component.getInventory().get(group);
        if (groupInventory == null) {
            return null;
        }
        TrinketInventory cosmetic = groupInventory.get("cosmetic");
        if (cosmetic == null) {
            return null;
        }
        for (int index = 0; index < cosmetic.method_5439(); index++) {
            if (!cosmetic.method_5438(index).method_7960()) {
                continue;
            }
            SlotReference reference = new SlotReference(cosmetic, index);
            if (canInsertCompat(stack, reference, villager, player)) {
                return new TrinketTarget(cosmetic, index, group, "cosmetic");
            }
        }
        return null;
    }

    /**
     * Writes a one-item copy into the target index without rechecking that the slot is empty, so
     * callers pass a target that a search has just found empty; a null target gives false.
     */
    private static boolean equipTrinketTarget(class_1657 player, VillagerEntityMCA villager, TrinketTarget target, class_1799 stack) {
        if (target == null) {
            return false;
        }
        class_1799 single = stack.method_7972();
        single.method_7939(1);
        target.inventory.method_5447(target.index, single);
        target.inventory.markUpdate();
        warnBackpackAbilityIfNeeded(player, target.group, target.slotName, single);
        return true;
    }

    private static boolean tryQuickEquipMainHand(VillagerEntityMCA villager, class_1799 stack) {
        return hasMainHandAttributes(stack)
            && equipManualIfAvailable(villager, class_1304.field_6173, stack);
    }

    /**
     * A stack counts as a main-hand item only when method_7926 yields a non-empty result for the
     * main-hand slot; a stack with none is never quick-equipped there.
     */
    private static boolean hasMainHandAttributes(class_1799 stack) {
        return !stack.method_7926(class_1304.field_6173).isEmpty();
    }

    /**
     * Shared placement path for quick equip: it checks blocking, canAcceptManual and canEquipTo,
     * preserves any borrowed stack, then writes and locks a one-item copy. Unlike the click
     * handlers, it does not touch the cursor or the source stack.
     */
    private static boolean equipManualIfAvailable(VillagerEntityMCA villager, class_1304 slot, class_1799 stack) {
        if (AccessoryAdapterRegistry.classify(stack).isBlocked() || !canAcceptManual(villager, slot) || !canEquipTo(slot, stack)) {
            return false;
        }
        preserveTransientEquipmentBeforeManualOverride(villager, slot);
        class_1799 single = stack.method_7972();
        single.method_7939(1);
        ManualEquipment.setEquippedStack(villager, slot, single);
        ManualEquipment.setLocked(villager, slot, true);
        return true;
    }

    /**
     * A locked empty slot may be refilled, but a locked slot that holds a stack is never
     * overwritten by quick equip.
     */
    private static boolean canAcceptManual(VillagerEntityMCA villager, class_1304 slot) {
        if (slot == villager.getDominantSlot() && villager.isUsingRecoveryFood()) {
            return false;
        }
        return !ManualEquipment.isLocked(villager, slot) || villager.method_6118(slot).method_7960();
    }

    private static boolean tryQuickEquipTrinket(class_1657 player, VillagerEntityMCA villager, class_1799 stack, boolean quickMoveOnly) {
        TrinketTarget target = findTrinketTarget(player, villager, stack, quickMoveOnly);
        if (target == null) {
            return false;
        }
        return equipTrinketTarget(player, villager, target, stack);
    }

    private static boolean hasQuickMoveTrinketDestination(class_1657 player, VillagerEntityMCA villager, class_1799 stack) {
        return findTrinketTarget(player, villager, stack, true) != null;
    }

    /**
     * Walks every trinket slot in a fixed order and returns the first empty index whose validator
     * predicates accept the stack and, when quickMoveOnly is set, whose quick-move predicates also
     * accept it. Returns null when the villager has no Trinkets component or no slot qualifies.
     */
    private static TrinketTarget findTrinketTarget(class_1657 player, VillagerEntityMCA villager, class_1799 stack, boolean quickMoveOnly) {
        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return null;
        }

        // Sort groups by a fixed priority and slot types by their Trinkets order, then by
        // slot id, so quick equip does not depend on registration order.
        List<Map.Entry<String, Map<String, TrinketInventory>>> groups = new ArrayList<>(component.getInventory().entrySet());
        // Example: groups "feet", "hand" and "ring" sort as 3, 4 and 100, so feet slots are tried
        // first; groups with the same priority keep the map's iteration order because List.sort is
        // stable.
        groups.sort(Comparator.comparingInt(entry -> groupPriority(entry.getKey())));

        for (Map.Entry<String, Map<String, TrinketInventory>> groupEntry : groups) {
            String group = groupEntry.getKey();
            List<Map.Entry<String, TrinketInventory>> types = new ArrayList<>(groupEntry.getValue().entrySet());
            // Within a group, slot types with a lower order value come first, and equal orders are
            // broken alphabetically by slot name.
            types.sort(Comparator.comparingInt((Map.Entry<String, TrinketInventory> entry) ->
                entry.getValue().getSlotType().getOrder()).thenComparing(Map.Entry::getKey));

            for (Map.Entry<String, TrinketInventory> typeEntry : types) {
                String slotName = typeEntry.getKey();
                TrinketInventory inventory = typeEntry.getValue();
                for (int index = 0; index < inventory.method_5439(); index++) {
                    if (!inventory.method_5438(index).method_7960()) {
                        continue;
                    }
                    SlotReference reference = new SlotReference(inventory, index);
                    if (!canInsertCompat(stack, reference, villager, player)) {
                        continue;
                    }
                    if (quickMoveOnly && !TrinketsApi.evaluatePredicateSet(
                        inventory.getSlotType().getQuickMovePredicates(), stack, reference, villager)) {
                        continue;
                    }
                    return new TrinketTarget(inventory, index, group, slotName);
                }
            }
        }
        return null;
    }

    /**
     * Unknown group names all get 100, which places them after the six listed groups.
     */
    private static int groupPriority(String group) {
        return switch (group) {
            case "head" -> 0;
            case "chest" -> 1;
            case "legs" -> 2;
            case "feet" -> 3;
            case "hand" -> 4;
            case "offhand" -> 5;
            default -> 100;
        };
    }

    /**
     * Result of a slot search: the inventory and index to write, plus the group and slot names
     * that warnBackpackAbilityIfNeeded inspects.
     */
    private record TrinketTarget(TrinketInventory inventory, int index, String group, String slotName) {
    }

    /**
     * Empties every locked vanilla slot and every trinket and Accessories slot of a non-adult
     * villager, sending the items through recoverToInventories with overflowPlayer as the fallback
     * holder. Returns true when nothing is left to recover, and false when the caller should try
     * again: a failed sleeping bag recall, a lock on the dominant slot during recovery food, or
     * stored equipment still found at the end. A null villager, the field_9236 case of its world,
     * or an adult returns true at once without changes.
     */
    public static boolean recoverNonAdultEquipment(VillagerEntityMCA villager, class_3222 overflowPlayer) {
        if (villager == null || villager.method_37908().field_9236 || AgeRules.isAdult(villager)) {
            return true;
        }
        boolean changed = false;
        boolean needsRetry = false;
        if (MCAEquipmentCompat.TRAVELERS_BACKPACK_LOADED) {
            try {
                // Recall any sleeping bag the villager is still carrying.
                VillagerSleepingBagCompat.recall(villager, true);
            } catch (LinkageError | RuntimeException e) {
                needsRetry = true;
                MCAEquipmentCompat.LOGGER.warn("Could not recall a legacy young MCA villager sleeping bag during adult-only migration", e);
            }
        }

        // Only slots with a stored lock are examined; unlocked slots are left as they are.
        for (class_1304 slot : class_1304.values()) {
            if (!ManualEquipment.hasStoredLock(villager, slot)) {
                continue;
            }
            if (slot == villager.getDominantSlot() && villager.isUsingRecoveryFood()) {
                // Keep the stored lock and retry after the recovery food is used up.
                needsRetry = true;
                continue;
            }
            class_1799 stack = villager.method_6118(slot);
            // Identity, not equality, is compared, so a copy that matches an inventory stack still
            // counts as equipment and is taken out.
            if (!stack.method_7960() && isInventoryBackedByIdentity(villager, stack)) {
                // The stack is the inventory's own object; release the lock and leave it in place.
                ManualEquipment.setLocked(villager, slot, false);
                changed = true;
                continue;
            }
            if (!stack.method_7960()) {
                class_1799 recovery = stack.method_7972();
                // Clear the slot before returning the item so it cannot be duplicated.
                ManualEquipment.setEquippedStack(villager, slot, class_1799.field_8037);
                ManualEquipment.setLocked(villager, slot, false);
                recoverToInventories(villager, overflowPlayer, recovery);
            } else {
                ManualEquipment.setLocked(villager, slot, false);
            }
            changed = true;
        }

        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component != null) {
            for (Map.Entry<String, Map<String, TrinketInventory>> groupEntry : component.getInventory().entrySet()) {
                String group = groupEntry.getKey();
                for (Map.Entry<String, TrinketInventory> inventoryEntry : groupEntry.getValue().entrySet()) {
                    String slotName = inventoryEntry.getKey();
                    TrinketInventory inventory = inventoryEntry.getValue();
                    boolean inventoryChanged = false;
                    // Each non-empty trinket stack runs prepareBackpackRemoval, is copied, is
                    // cleared from its slot and is then recovered; markUpdate is called once per
                    // inventory that changed.
                    for (int i = inventory.method_5439() - 1; i >= 0; i--) {
                        class_1799 stack = inventory.method_5438(i);
                        if (stack.method_7960()) {
                            continue;
                        }
                        prepareBackpackRemoval(villager, group, slotName, stack);
                        class_1799 recovery = stack.method_7972();
                        inventory.method_5447(i, class_1799.field_8037);
                        recoverToInventories(villager, overflowPlayer, recovery);
                        inventoryChanged = true;
                        changed = true;
                    }
                    if (inventoryChanged) {
                        inventory.markUpdate();
                    }
                }
            }
        }
        if (MCAEquipmentCompat.ACCESSORIES_LOADED) {
            try {
                // The |= keeps changed true once set, so a false result from Accessories cannot
                // undo changes made above; a failure here is only logged, and the final check
                // decides whether to retry.
                changed |= AccessoriesModCompat.recoverNonAdultAccessories(villager, overflowPlayer);
            } catch (LinkageError | RuntimeException e) {
                MCAEquipmentCompat.LOGGER.warn("Could not recover Accessories equipment from a non-adult MCA villager {}", villager.method_5845(), e);
            }
        }
        // The player's open handler is refreshed only if something moved, since recovered items
        // may have entered that player's inventory.
        if (changed && overflowPlayer != null && overflowPlayer.field_7512 != null) {
            overflowPlayer.field_7512.method_7623();
        }
        // Example: all slots are emptied but the sleeping bag recall threw, so needsRetry is true
        // and the method returns false although nothing is left.
        return !needsRetry && !hasRecoverableNonAdultEquipment(villager);
    }

    /**
     * Reports true while any stored lock, any non-empty trinket slot or any stored Accessories
     * equipment remains. An Accessories failure counts as true, so the caller keeps retrying
     * rather than assuming the villager is clear.
     */
    private static boolean hasRecoverableNonAdultEquipment(VillagerEntityMCA villager) {
        for (class_1304 slot : class_1304.values()) {
            if (ManualEquipment.hasStoredLock(villager, slot)) {
                return true;
            }
        }
        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component != null) {
            for (Map<String, TrinketInventory> group : component.getInventory().values()) {
                for (TrinketInventory inventory : group.values()) {
                    for (int i = 0; i < inventory.method_5439(); i++) {
                        if (!inventory.method_5438(i).method_7960()) {
                            return true;
                        }
                    }
                }
            }
        }
        if (MCAEquipmentCompat.ACCESSORIES_LOADED) {
            try {
                return AccessoriesModCompat.hasStoredEquipment(villager);
            } catch (LinkageError | RuntimeException e) {
                MCAEquipmentCompat.LOGGER.debug("Could not verify Accessories state after adult-only MCA migration", e);
                return true;
            }
        }
        return false;
    }

    /**
     * Empties every Trinkets slot into the villager's own inventory and drops only what does not
     * fit; a villager without the component is left alone.
     */
    public static void moveTrinketsIntoDeathFlow(VillagerEntityMCA villager) {
        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return;
        }
        for (Map<String, TrinketInventory> group : component.getInventory().values()) {
            for (TrinketInventory inventory : group.values()) {
                boolean changed = false;
                for (int i = 0; i < inventory.method_5439(); i++) {
                    class_1799 stack = inventory.method_5438(i);
                    if (!stack.method_7960()) {
                        class_1799 toStore = stack.method_7972();
                        // Clear the slot first, then move the stack into MCA's inventory and
                        // drop only the overflow.
                        inventory.method_5447(i, class_1799.field_8037);
                        // method_5491 returns what it could not store; for example, 3 items with
                        // room for 1 leave 2 to be dropped at the villager.
                        class_1799 remainder = villager.method_35199().method_5491(toStore);
                        if (!remainder.method_7960()) {
                            villager.method_5775(remainder);
                        }
                        changed = true;
                    }
                }
                if (changed) {
                    inventory.markUpdate();
                }
            }
        }
    }

    /**
     * Public entry to preserveTransientEquipmentBeforeManualOverride; call it before writing a
     * manual stack into slot, not after, or the stack it may need to return is already gone.
     */
    public static void prepareManualOverride(VillagerEntityMCA villager, class_1304 slot) {
        preserveTransientEquipmentBeforeManualOverride(villager, slot);
    }

    /**
     * Public entry to canEquipTo, so outside callers apply the same blocking and armor-slot rules.
     */
    public static boolean canEquipManualStack(class_1304 slot, class_1799 stack) {
        return canEquipTo(slot, stack);
    }

    /**
     * Before an unlocked, non-empty slot is overwritten, returns its stack to the villager
     * inventory only if ManualHandTaskProtection reports it as a borrowed chore stack; otherwise
     * the stack is simply replaced. Locked or empty slots are skipped.
     */
    private static void preserveTransientEquipmentBeforeManualOverride(VillagerEntityMCA villager, class_1304 slot) {
        class_1799 current = villager.method_6118(slot);
        if (current.method_7960() || ManualEquipment.isLocked(villager, slot)) {
            return;
        }
        for (int i = 0; i < villager.method_35199().method_5439(); i++) {
            if (villager.method_35199().method_5438(i) == current) {
                // The equipped stack is the inventory's own object; nothing to preserve.
                return;
            }
        }
        // Only a stack borrowed for a chore is returned to the villager's inventory.
        if (!ManualHandTaskProtection.consumeBorrowedChoreStack(villager, slot, current)) {
            return;
        }
        // A copy is stored because the caller overwrites the slot right after; whatever the
        // inventory cannot take is dropped at the villager.
        class_1799 remainder = villager.method_35199().method_5491(current.method_7972());
        if (!remainder.method_7960()) {
            villager.method_5775(remainder);
        }
    }

    /**
     * Removes every stack that AccessoryAdapterRegistry now classifies as blocked from locked
     * vanilla slots and from all trinket slots, recovering each through recoverToInventories with
     * player as the fallback. Unlocked vanilla slots are not examined.
     */
    public static void recoverBlockedAccessories(VillagerEntityMCA villager, class_3222 player) {
        for (class_1304 slot : class_1304.values()) {
            if (!ManualEquipment.isLocked(villager, slot)) {
                continue;
            }
            class_1799 stack = villager.method_6118(slot);
            if (AccessoryAdapterRegistry.classify(stack).isBlocked()) {
                class_1799 recovery = stack.method_7972();
                ManualEquipment.setEquippedStack(villager, slot, class_1799.field_8037);
                ManualEquipment.setLocked(villager, slot, false);
                recoverToInventories(villager, player, recovery);
            }
        }

        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return;
        }
        for (Map<String, TrinketInventory> group : component.getInventory().values()) {
            for (TrinketInventory inventory : group.values()) {
                boolean changed = false;
                for (int i = 0; i < inventory.method_5439(); i++) {
                    class_1799 stack = inventory.method_5438(i);
                    if (!AccessoryAdapterRegistry.classify(stack).isBlocked()) {
                        continue;
                    }
                    class_1799 recovery = stack.method_7972();
                    // Empty the trinket slot before recovery so the stack is not duplicated.
                    inventory.method_5447(i, class_1799.field_8037);
                    recoverToInventories(villager, player, recovery);
                    changed = true;
                }
                if (changed) {
                    inventory.markUpdate();
                }
            }
        }
    }

    /**
     * Checks by object identity whether stack is one of the villager inventory's own stacks; an
     * equal but separate stack gives false.
     */
    private static boolean isInventoryBackedByIdentity(VillagerEntityMCA villager, class_1799 stack) {
        for (int i = 0; i < villager.method_35199().method_5439(); i++) {
            if (villager.method_35199().method_5438(i) == stack) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a copy of stack in the villager inventory; the rest goes to player if that player is
     * alive, in the same world and within 100.0 by method_5858, and anything still left is dropped
     * at the villager. The passed stack is only copied, never shrunk here. A null or empty stack
     * does nothing.
     */
    public static void recoverToInventories(VillagerEntityMCA villager, class_3222 player, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        // Fill the villager's inventory first, then a nearby player's, and drop only
        // what is left over.
        class_1799 remainder = villager.method_35199().method_5491(stack.method_7972());
        if (remainder.method_7960()) {
            return;
        }

        // With a null, dead, distant or other-world player, the whole remainder is dropped.
        if (player != null
            && player.method_5805()
            && player.method_37908() == villager.method_37908()
            && player.method_5858(villager) <= 100.0) {
            class_1799 playerRemainder = remainder.method_7972();
            player.method_31548().method_7394(playerRemainder);
            if (playerRemainder.method_7960()) {
                return;
            }
            remainder = playerRemainder;
        }

        villager.method_5775(remainder.method_7972());
    }

    /**
     * Only buttons 0 and 1 are passed on, as click types field_27013 and field_27014; any other
     * button or an empty slot returns false, so the caller uses its normal rules.
     */
    private static boolean handleItemSpecificSlotClick(class_3222 player, class_1703 handler, TrinketInventory inventory, int index, int button) {
        if (button != 0 && button != 1) {
            return false;
        }
        class_1799 equipped = inventory.method_5438(index);
        if (equipped.method_7960()) {
            return false;
        }

        // Let the equipped item handle the click with the cursor stack, as it would in a
        // regular slot.
        class_1735 clickedSlot = new class_1735(inventory, index, 0, 0);
        class_5536 clickType = button == 1 ? class_5536.field_27014 : class_5536.field_27013;
        // Reads and writes go straight to the handler cursor, so whatever the item puts back
        // becomes the player's new cursor.
        class_5630 cursorReference = new class_5630() {
            @Override
            public class_1799 method_32327() {
                return handler.method_34255();
            }

            @Override
            public boolean method_32332(class_1799 stack) {
                handler.method_34254(stack);
                return true;
            }
        };

        // True means the item consumed the click and has already changed the stacks itself.
        return equipped.method_31576(handler.method_34255(), clickedSlot, clickType, player, cursorReference);
    }

    /**
     * Blocked stacks are refused before the validator predicates run; the player argument plays no
     * part.
     */
    private static boolean canInsertCompat(class_1799 stack, SlotReference reference, VillagerEntityMCA villager, class_1657 player) {
        // Blocked accessories never go into a trinket slot, whatever the Trinkets
        // predicates say.
        if (AccessoryAdapterRegistry.classify(stack).isBlocked()) {
            return false;
        }
        return TrinketsApi.evaluatePredicateSet(
            reference.inventory().getSlotType().getValidatorPredicates(), stack, reference, villager);
    }

    private static boolean canUnequip(class_1799 stack, SlotReference reference, VillagerEntityMCA villager, class_1657 player) {
        // Unequip validators are not consulted; every stack may be removed.
        return true;
    }

    /**
     * Only a Traveler's Backpack in the "chest" group's "back" slot triggers a sleeping bag
     * recall; a recall failure is logged, and the removal still goes ahead.
     */
    private static void prepareBackpackRemoval(VillagerEntityMCA villager, String group, String slotName, class_1799 stack) {
        if (!MCAEquipmentCompat.TRAVELERS_BACKPACK_LOADED
            || !"chest".equals(group)
            || !"back".equals(slotName)
            || !AgeRules.isTravelersBackpack(stack)) {
            return;
        }
        try {
            VillagerSleepingBagCompat.recall(villager, true);
        } catch (LinkageError | RuntimeException e) {
            MCAEquipmentCompat.LOGGER.warn("Failed to recall an MCA villager's temporary sleeping bag before removing the backpack", e);
        }
    }

    /**
     * Warns player after a Traveler's Backpack lands in the "chest" group's "back" slot if
     * VillagerBackpackCompatibilityPolicy reports an unsupported wearable ability. A null player
     * skips the check, and a failed check is logged at debug level only.
     */
    private static void warnBackpackAbilityIfNeeded(class_1657 player, String group, String slotName, class_1799 stack) {
        if (!MCAEquipmentCompat.TRAVELERS_BACKPACK_LOADED
            || player == null
            || !"chest".equals(group)
            || !"back".equals(slotName)
            || !AgeRules.isTravelersBackpack(stack)) {
            return;
        }
        try {
            if (VillagerBackpackCompatibilityPolicy.hasUnsupportedWearableAbility(stack)) {
                VillagerBackpackCompatibilityPolicy.warnUnsupportedAbility(player);
            }
        } catch (LinkageError | RuntimeException e) {
            MCAEquipmentCompat.LOGGER.debug("Could not evaluate Traveler's Backpack special ability warning for MCA villager", e);
        }
    }

    /**
     * Example: a stack whose preferred slot is field_6174 may go into field_6174 but not
     * field_6169, while either hand slot accepts it; blocked stacks fail for every slot.
     */
    private static boolean canEquipTo(class_1304 slot, class_1799 stack) {
        if (AccessoryAdapterRegistry.classify(stack).isBlocked()) {
            return false;
        }
        return switch (slot) {
            case field_6169, field_6174, field_6172, field_6166 -> class_1309.method_32326(stack) == slot;
            case field_6173, field_6171 -> true;
        };
    }

    /**
     * Only the four slots mapped to the head, chest, legs and feet groups count as armor slots.
     */
    private static boolean isArmorSlot(class_1304 slot) {
        return slot == class_1304.field_6169
            || slot == class_1304.field_6174
            || slot == class_1304.field_6172
            || slot == class_1304.field_6166;
    }

    /**
     * The switch expression has no default, so it must cover every constant of the slot enum; all
     * six listed return true.
     */
    private static boolean isSupportedEquipmentSlot(class_1304 slot) {
        return switch (slot) {
            case field_6169, field_6174, field_6172, field_6166, field_6173, field_6171 -> true;
        };
    }
}
