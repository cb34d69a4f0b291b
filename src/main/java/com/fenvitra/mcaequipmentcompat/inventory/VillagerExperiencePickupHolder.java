/*
 * Holds each villager's earliest tick for its next experience pickup.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

public interface VillagerExperiencePickupHolder {
	long mcaequipment$getNextExperiencePickupTick();

	void mcaequipment$setNextExperiencePickupTick(long tick);
}
