/*
 * Applies item wear to villager equipment in manually locked slots and releases a slot once its
 * stack is used up. Each damage method returns early on the client side (field_9236) and only
 * touches locked slots. After damaging a stack it calls clearBrokenSlot, which empties the slot,
 * removes the lock and pushes the new state to viewing players through InventorySessions.
 * repairWithMending spends experience on locked, damaged stacks enchanted with field_9101 and
 * reports what is left in a MendingResult.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.RangedWeaponHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3532;
import net.minecraft.class_8103;

public final class ManualEquipmentDurability {
	/**
	 * These are the four slots damageManualArmor wears, in this order.
	 */
	private static final class_1304[] ARMOR_SLOTS = new class_1304[] {
		class_1304.field_6166,
		class_1304.field_6172,
		class_1304.field_6174,
		class_1304.field_6169
	};

	private ManualEquipmentDurability() {
	}

	public static void onSuccessfulMeleeHit(VillagerEntityMCA villager, class_1297 target) {
		if (villager.method_37908().field_9236 || !(target instanceof class_1309 livingTarget)) {
			return;
		}

		class_1304 slot = class_1304.field_6173;
		if (!ManualEquipment.isLocked(villager, slot)) {
			return;
		}

		class_1799 stack = villager.method_6118(slot);
		if (stack.method_7960()) {
			return;
		}

		// The amount of wear is left to the item's own method_7873 hook; clearBrokenSlot then
		// checks whether the stack ended up empty.
		stack.method_7909().method_7873(stack, livingTarget, villager);
		clearBrokenSlot(villager, slot);
	}

	public static class_1268 getManualBowHandForRangedAttack(VillagerEntityMCA villager) {
		if (villager.method_37908().field_9236) {
			return null;
		}

		// If a crossbow-holding hand is found, null is returned even when a bow is also held.
		if (RangedWeaponHelper.getCrossbowHoldingHand(villager) != null) {
			return null;
		}

		class_1268 bowHand = RangedWeaponHelper.getBowHoldingHand(villager);
		if (bowHand == null) {
			return null;
		}

		class_1304 slot = slotForHand(bowHand);
		class_1799 stack = villager.method_5998(bowHand);
		// Returns the hand only if its slot is locked and it holds a class_1753 item; otherwise it
		// returns null.
		return ManualEquipment.isLocked(villager, slot) && stack.method_7909() instanceof class_1753 ? bowHand : null;
	}

	public static void damageManualBowAfterShot(VillagerEntityMCA villager, class_1268 bowHand) {
		if (bowHand == null || villager.method_37908().field_9236) {
			return;
		}

		class_1304 slot = slotForHand(bowHand);
		if (!ManualEquipment.isLocked(villager, slot)) {
			return;
		}

		class_1799 stack = villager.method_5998(bowHand);
		if (!(stack.method_7909() instanceof class_1753)) {
			return;
		}

		// Each shot costs one point of damage, and the callback runs method_20236 for that hand if
		// the stack breaks.
		stack.method_7956(1, villager, entity -> entity.method_20236(bowHand));
		clearBrokenSlot(villager, slot);
	}

	public static void damageManualArmor(VillagerEntityMCA villager, class_1282 source, float amount) {
		if (villager.method_37908().field_9236 || amount <= 0.0F) {
			return;
		}

		// Hit damage becomes a quarter as much wear, rounded down, with a floor of 1: 3.0 gives 1,
		// 10.0 gives 2 and 17.5 gives 4.
		int durabilityDamage = Math.max(1, (int) (amount / 4.0F));
		for (class_1304 slot : ARMOR_SLOTS) {
			damageArmorSlot(villager, source, slot, durabilityDamage);
		}
	}

	public static void damageManualHelmet(VillagerEntityMCA villager, class_1282 source, float amount) {
		if (villager.method_37908().field_9236 || amount <= 0.0F) {
			return;
		}

		int durabilityDamage = Math.max(1, (int) (amount / 4.0F));
		damageArmorSlot(villager, source, class_1304.field_6169, durabilityDamage);
	}

	public static void damageManualBlockingItem(VillagerEntityMCA villager, float amount) {
		// Hits below 3.0, or while the villager is not using an item (method_6115), leave the
		// blocking item alone.
		if (villager.method_37908().field_9236 || amount < 3.0F || !villager.method_6115()) {
			return;
		}

		class_1268 hand = villager.method_6058();
		class_1304 slot = slotForHand(hand);
		if (!ManualEquipment.isLocked(villager, slot)) {
			return;
		}

		class_1799 stack = villager.method_6030();
		// Only a damageable stack (method_7963) whose use action is field_8949 takes wear.
		if (stack.method_7960() || stack.method_7976() != class_1839.field_8949 || !stack.method_7963()) {
			return;
		}

		// Wear is 1 plus the floor of the amount, so 3.0 gives 4 and 7.9 gives 8.
		int durabilityDamage = 1 + class_3532.method_15375(amount);
		stack.method_7956(durabilityDamage, villager, entity -> entity.method_20236(hand));
		clearBrokenSlot(villager, slot);
	}

	private static void damageArmorSlot(VillagerEntityMCA villager, class_1282 source, class_1304 slot, int durabilityDamage) {
		if (!ManualEquipment.isLocked(villager, slot)) {
			return;
		}

		class_1799 stack = villager.method_6118(slot);
		if (stack.method_7960()) {
			return;
		}

		if (source.method_48789(class_8103.field_42246) && stack.method_7909().method_24358()) {
			return;
		}

		// Only class_1738 items take wear here, so anything else worn in an armor slot is left
		// untouched by this path.
		if (!(stack.method_7909() instanceof class_1738)) {
			return;
		}

		stack.method_7956(durabilityDamage, villager, entity -> entity.method_20235(slot));
		clearBrokenSlot(villager, slot);
	}

	public static boolean hasMendingCandidate(VillagerEntityMCA villager) {
		for (class_1304 slot : class_1304.values()) {
			if (isMendingCandidate(villager, slot)) {
				return true;
			}
		}
		return false;
	}

	public static MendingResult repairWithMending(VillagerEntityMCA villager, int availableXp) {
		if (availableXp <= 0 || villager.method_37908().field_9236) {
			return new MendingResult(availableXp, false);
		}

		int remainingXp = availableXp;
		boolean repaired = false;
		// Each pass picks a random candidate slot and repairs up to two durability per xp point,
		// then lists the candidates again so that fully repaired stacks drop out. For example, 5
		// xp on a stack with 3 damage repairs 3 and costs 1 (3/2 rounded down), leaving 4 xp for
		// the next pass.
		while (remainingXp > 0) {
			List<class_1304> candidates = getMendingCandidates(villager);
			if (candidates.isEmpty()) {
				break;
			}

			class_1304 slot = candidates.get(villager.method_6051().method_43048(candidates.size()));
			class_1799 stack = villager.method_6118(slot);
			int repairAmount = Math.min(remainingXp * 2, stack.method_7919());
			// Stops the loop instead of spinning if the chosen stack reports no damage.
			if (repairAmount <= 0) {
				break;
			}

			stack.method_7974(stack.method_7919() - repairAmount);
			remainingXp -= repairAmount / 2;
			repaired = true;
		}

		return new MendingResult(remainingXp, repaired);
	}

	public static void releaseManualSlotForBrokenStack(VillagerEntityMCA villager, class_1799 brokenStack) {
		// Acts only on a stack that is already empty, matching it by reference against each locked
		// slot. The first match is cleared, unlocked and synced, and then the method returns.
		if (villager.method_37908().field_9236 || brokenStack == null || !brokenStack.method_7960()) {
			return;
		}

		for (class_1304 slot : class_1304.values()) {
			if (!ManualEquipment.isLocked(villager, slot) || villager.method_6118(slot) != brokenStack) {
				continue;
			}

			ManualEquipment.setEquippedStack(villager, slot, class_1799.field_8037);
			ManualEquipment.setLocked(villager, slot, false);
			InventorySessions.syncEquipmentStateForVillager(villager);
			return;
		}
	}

	private static List<class_1304> getMendingCandidates(VillagerEntityMCA villager) {
		List<class_1304> candidates = new ArrayList<>();
		for (class_1304 slot : class_1304.values()) {
			if (isMendingCandidate(villager, slot)) {
				candidates.add(slot);
			}
		}
		return candidates;
	}

	private static boolean isMendingCandidate(VillagerEntityMCA villager, class_1304 slot) {
		if (!ManualEquipment.isLocked(villager, slot)) {
			return false;
		}

		class_1799 stack = villager.method_6118(slot);
		return !stack.method_7960() && stack.method_7986() && class_1890.method_8225(class_1893.field_9101, stack) > 0;
	}

	private static void clearBrokenSlot(VillagerEntityMCA villager, class_1304 slot) {
		// This is a no-op unless the slot is locked and its stack is now empty, that is, when the
		// last damage call used it up.
		if (!ManualEquipment.isLocked(villager, slot) || !villager.method_6118(slot).method_7960()) {
			return;
		}

		// Writes through ManualEquipment's bypass, then unlocks the slot and pushes the change to
		// viewers.
		ManualEquipment.setEquippedStack(villager, slot, class_1799.field_8037);
		ManualEquipment.setLocked(villager, slot, false);
		InventorySessions.syncEquipmentStateForVillager(villager);
	}

	private static class_1304 slotForHand(class_1268 hand) {
		return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
	}

	public record MendingResult(int remainingXp, boolean repaired) {
	}
}
