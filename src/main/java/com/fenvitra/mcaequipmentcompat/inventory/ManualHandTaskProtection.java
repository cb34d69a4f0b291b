/*
 * Guards hand writes made for villager tasks so they skip manually locked hand slots, and
 * remembers which stacks a chore placed there. setChoreStackInHandUnlessManual records the stack
 * now in the slot. consumeBorrowedChoreStack succeeds once, and only when the slot still holds
 * that same object; it clears the record on a mismatch too.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;

public final class ManualHandTaskProtection {
	/**
	 * Weak keys let an entry go once its villager is no longer referenced elsewhere; the map is
	 * not synchronized.
	 */
	private static final Map<VillagerEntityMCA, EnumMap<class_1304, class_1799>> CHORE_BORROWED = new WeakHashMap<>();

	private ManualHandTaskProtection() {
	}

	public static boolean isDominantHandLocked(VillagerEntityMCA villager) {
		return villager != null && ManualEquipment.isLocked(villager, villager.getDominantSlot());
	}

	public static void setStackInHandUnlessManual(VillagerEntityMCA villager, class_1268 hand, class_1799 stack) {
		class_1304 slot = hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
		if (!ManualEquipment.isLocked(villager, slot)) {
			villager.method_6122(hand, stack);
		}
	}

	public static void setChoreStackInHandUnlessManual(VillagerEntityMCA villager, class_1268 hand, class_1799 stack) {
		class_1304 slot = hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
		if (ManualEquipment.isLocked(villager, slot)) {
			clearBorrowed(villager, slot);
			return;
		}

		villager.method_6122(hand, stack);
		if (stack.method_7960()) {
			clearBorrowed(villager, slot);
			return;
		}

		// Stores the stack read back from the slot, because consumeBorrowedChoreStack compares by
		// reference against what the slot holds.
		rememberBorrowed(villager, slot, villager.method_6118(slot));
	}

	public static boolean consumeBorrowedChoreStack(VillagerEntityMCA villager, class_1304 slot, class_1799 current) {
		EnumMap<class_1304, class_1799> bySlot = CHORE_BORROWED.get(villager);
		if (bySlot == null) {
			return false;
		}

		class_1799 remembered = bySlot.get(slot);
		// This is a reference comparison, so an equal but different stack counts as a mismatch and
		// drops the record.
		if (remembered != current) {
			clearBorrowed(villager, slot);
			return false;
		}

		bySlot.remove(slot);
		if (bySlot.isEmpty()) {
			CHORE_BORROWED.remove(villager);
		}
		return true;
	}

	private static void rememberBorrowed(VillagerEntityMCA villager, class_1304 slot, class_1799 stack) {
		CHORE_BORROWED.computeIfAbsent(villager, ignored -> new EnumMap<>(class_1304.class)).put(slot, stack);
	}

	private static void clearBorrowed(VillagerEntityMCA villager, class_1304 slot) {
		EnumMap<class_1304, class_1799> bySlot = CHORE_BORROWED.get(villager);
		if (bySlot == null) {
			return;
		}

		bySlot.remove(slot);
		if (bySlot.isEmpty()) {
			CHORE_BORROWED.remove(villager);
		}
	}
}
