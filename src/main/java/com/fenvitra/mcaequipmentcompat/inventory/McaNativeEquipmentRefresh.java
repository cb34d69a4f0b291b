/*
 * Keeps a per-villager counter that request bumps for adult villagers on the server, so callers
 * can compare getGeneration values to see whether a refresh was requested since they last looked.
 * forget drops the entry, and the count then restarts from 0.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.Map;
import java.util.WeakHashMap;

public final class McaNativeEquipmentRefresh {
	private static final Map<VillagerEntityMCA, Long> GENERATIONS = new WeakHashMap<>();

	private McaNativeEquipmentRefresh() {
	}

	public static void request(VillagerEntityMCA villager) {
		if (villager == null || villager.method_37908().field_9236 || !AgeRules.isAdult(villager)) {
			return;
		}

		GENERATIONS.put(villager, GENERATIONS.getOrDefault(villager, 0L) + 1L);
	}

	public static long getGeneration(VillagerEntityMCA villager) {
		return GENERATIONS.getOrDefault(villager, 0L);
	}

	public static void forget(VillagerEntityMCA villager) {
		GENERATIONS.remove(villager);
	}
}
