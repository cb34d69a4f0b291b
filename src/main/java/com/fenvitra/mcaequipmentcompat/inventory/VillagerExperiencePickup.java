/*
 * Lets MCA villagers absorb experience orbs to repair gear with Mending, as helpers called from
 * the orb mixins. findNearestMendingCollector picks the villager an orb should drift toward.
 * tryPickupOrb runs each orb tick: it finds the nearest touching villager, hands the orb's value
 * to ManualEquipmentDurability.repairWithMending and takes one unit out of the orb. A next-pickup
 * tick stored through VillagerExperiencePickupHolder keeps the same villager's pickups at least
 * two ticks apart.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import com.fenvitra.mcaequipmentcompat.mixin.ExperienceOrbEntityMixin;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1303;
import net.minecraft.class_238;
import net.minecraft.class_243;

public final class VillagerExperiencePickup {
	public static final double ATTRACTION_RANGE = 8.0D;

	private static final double PICKUP_EXPAND_XZ = 1.0D;
	private static final double PICKUP_EXPAND_Y = 0.5D;
	/**
	 * After each pickup the villager's next tick becomes the method_8510() value plus this, and
	 * canCollectNow waits until time reaches it, so a pickup at 100 blocks 101 and allows 102.
	 */
	private static final long PICKUP_DELAY_TICKS = 2L;

	private VillagerExperiencePickup() {
	}

	public static boolean isMendingCollector(VillagerEntityMCA villager) {
		return villager != null
				&& !villager.method_37908().field_9236
				&& villager.method_5805()
				&& !villager.method_7325()
				&& ManualEquipmentDurability.hasMendingCandidate(villager);
	}

	public static VillagerEntityMCA findNearestMendingCollector(class_1303 orb, double range) {
		if (orb == null || orb.method_37908().field_9236 || orb.method_31481() || range <= 0.0D) {
			return null;
		}

		// The box query is only a coarse filter, because a box corner lies further away than
		// range. The stream keeps villagers within range squared (64 for a range of 8) and returns
		// the closest, or null if there is none.
		class_238 searchBox = orb.method_5829().method_1014(range);
		return orb.method_37908()
				.method_8390(VillagerEntityMCA.class, searchBox, VillagerExperiencePickup::isMendingCollector)
				.stream()
				.filter(villager -> villager.method_5858(orb) <= range * range)
				.min(Comparator.comparingDouble(villager -> villager.method_5858(orb)))
				.orElse(null);
	}

	public static boolean tryPickupOrb(class_1303 orb) {
		if (orb == null || orb.method_37908().field_9236 || orb.method_31481() || orb.method_5919() <= 0) {
			return false;
		}

		class_238 searchBox = orb.method_5829().method_1009(PICKUP_EXPAND_XZ, PICKUP_EXPAND_Y, PICKUP_EXPAND_XZ);
		List<VillagerEntityMCA> villagers = orb.method_37908().method_8390(
				VillagerEntityMCA.class,
				searchBox,
				villager -> canCollectNow(villager) && villager.method_5829()
						.method_1009(PICKUP_EXPAND_XZ, PICKUP_EXPAND_Y, PICKUP_EXPAND_XZ)
						.method_994(orb.method_5829())
		);
		if (villagers.isEmpty()) {
			return false;
		}

		// When several villagers touch the orb, the smallest squared distance wins.
		VillagerEntityMCA villager = villagers.stream()
				.min(Comparator.comparingDouble(candidate -> candidate.method_5858(orb)))
				.orElse(null);
		if (villager == null || !consumeForMending(villager, orb)) {
			return false;
		}

		if (villager instanceof VillagerExperiencePickupHolder holder) {
			holder.mcaequipment$setNextExperiencePickupTick(villager.method_37908().method_8510() + PICKUP_DELAY_TICKS);
		}
		return true;
	}

	private static boolean canCollectNow(VillagerEntityMCA villager) {
		if (!isMendingCollector(villager)) {
			return false;
		}
		if (villager instanceof VillagerExperiencePickupHolder holder) {
			return villager.method_37908().method_8510() >= holder.mcaequipment$getNextExperiencePickupTick();
		}
		return true;
	}

	private static boolean consumeForMending(VillagerEntityMCA villager, class_1303 orb) {
		if (orb.method_31481()) {
			return false;
		}

		ExperienceOrbEntityMixin accessor = (ExperienceOrbEntityMixin) orb;
		int orbXp = orb.method_5919();
		int pickingCount = accessor.mcaequipment$getPickingCount();
		if (orbXp <= 0 || pickingCount <= 0) {
			return false;
		}

		// If repairWithMending repairs nothing, the orb is left unchanged and no cooldown is set.
		ManualEquipmentDurability.MendingResult result = ManualEquipmentDurability.repairWithMending(villager, orbXp);
		if (!result.repaired()) {
			return false;
		}

		// Clamps the leftover into 0..orbXp. With orbXp 7, a remainingXp of 10 becomes 7 and then
		// 6 by the rule below, while -3 becomes 0.
		int remainder = Math.max(0, Math.min(orbXp, result.remainingXp()));
		if (remainder == orbXp) {
			// A successful repair always consumes at least one point of XP.
			remainder = Math.max(0, orbXp - 1);
		}

		consumeOneMergedOrbUnit(orb, accessor, pickingCount, remainder);
		return true;
	}

	/**
	 * A merged orb stands for pickingCount orbs of the same value. Consumes one of
	 * them and spawns any leftover XP of that unit as a separate orb.
	 */
	private static void consumeOneMergedOrbUnit(class_1303 orb, ExperienceOrbEntityMixin accessor, int pickingCount,
			int remainder) {
		// A lone orb is changed in place: with no leftover method_31472() is called on it,
		// otherwise its amount becomes the leftover.
		if (pickingCount <= 1) {
			if (remainder <= 0) {
				orb.method_31472();
			} else {
				accessor.mcaequipment$setAmount(remainder);
			}
			return;
		}

		// The other units keep their full value. For example, count 3, value 7 and leftover 2
		// leave count 2 of value 7 and spawn a new orb worth 2 at the same position and velocity.
		accessor.mcaequipment$setPickingCount(pickingCount - 1);
		if (remainder <= 0) {
			return;
		}

		class_243 velocity = orb.method_18798();
		class_1303 remainderOrb = new class_1303(orb.method_37908(), orb.method_23317(), orb.method_23318(), orb.method_23321(), remainder);
		remainderOrb.method_18799(velocity);
		orb.method_37908().method_8649(remainderOrb);
	}
}
