/*
 * Manages per-slot manual locks on villager equipment, and a per-thread bypass for the writes this
 * code makes itself. Locks are stored through ManualEquipmentHolder and count only while the
 * villager is adult. shouldBlockExternalWrite consults them and returns false whenever
 * runWithWriteBypass is active on the current thread.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;

public final class ManualEquipment {
	private static final ThreadLocal<Integer> WRITE_BYPASS_DEPTH = ThreadLocal.withInitial(() -> 0);

	private ManualEquipment() {
	}

	public static boolean isLocked(VillagerEntityMCA villager, class_1304 slot) {
		return AgeRules.isAdult(villager) && hasStoredLock(villager, slot);
	}

	public static boolean hasStoredLock(VillagerEntityMCA villager, class_1304 slot) {
		if (villager instanceof ManualEquipmentHolder holder) {
			return holder.mcaequipment$isManual(slot);
		}
		return false;
	}

	public static void setLocked(VillagerEntityMCA villager, class_1304 slot, boolean locked) {
		if (!(villager instanceof ManualEquipmentHolder holder)) {
			return;
		}

		// Unlocking is allowed at any age, but a new lock is stored only for an adult.
		if (!locked || AgeRules.isAdult(villager)) {
			holder.mcaequipment$setManual(slot, locked);
		}
	}

	public static int getMask(VillagerEntityMCA villager) {
		int mask = 0;
		for (class_1304 slot : class_1304.values()) {
			if (isLocked(villager, slot)) {
				// The bit index is the slot's ordinal, so a lock on the slot with ordinal 2 adds 4
				// to the mask; setMask reads the same layout back.
				mask |= 1 << slot.ordinal();
			}
		}
		return mask;
	}

	public static void setMask(VillagerEntityMCA villager, int mask) {
		for (class_1304 slot : class_1304.values()) {
			setLocked(villager, slot, (mask & (1 << slot.ordinal())) != 0);
		}
	}

	public static boolean shouldBlockExternalWrite(VillagerEntityMCA villager, class_1304 slot, class_1799 incoming) {
		if (WRITE_BYPASS_DEPTH.get() != 0 || !isLocked(villager, slot)) {
			return false;
		}

		// The dominant-hand slot stays writable while recovery food is in use, or when the
		// incoming stack is non-empty and its method_19267 is true.
		if (slot == villager.getDominantSlot()) {
			if (villager.isUsingRecoveryFood()) {
				return false;
			}

			if (incoming != null && !incoming.method_7960() && incoming.method_19267()) {
				return false;
			}
		}

		return true;
	}

	public static boolean isWriteBypassActive() {
		return WRITE_BYPASS_DEPTH.get() != 0;
	}

	public static void setEquippedStack(VillagerEntityMCA villager, class_1304 slot, class_1799 stack) {
		runWithWriteBypass(() -> villager.method_5673(slot, stack));
	}

	public static void setStackInHand(VillagerEntityMCA villager, class_1268 hand, class_1799 stack) {
		runWithWriteBypass(() -> villager.method_6122(hand, stack));
	}

	public static void runWithWriteBypass(Runnable action) {
		int depth = WRITE_BYPASS_DEPTH.get();
		WRITE_BYPASS_DEPTH.set(depth + 1);
		try {
			action.run();
		} finally {
			// Depth counts nested bypass calls. The outermost call removes the thread-local
			// instead of storing 0, and the finally block restores it even if the action throws.
			if (depth == 0) {
				WRITE_BYPASS_DEPTH.remove();
			} else {
				WRITE_BYPASS_DEPTH.set(depth);
			}
		}
	}
}
