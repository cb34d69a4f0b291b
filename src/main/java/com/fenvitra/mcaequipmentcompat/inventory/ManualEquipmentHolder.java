/*
 * Defines the storage contract for the per-slot manual flags that ManualEquipment reads and
 * writes.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import net.minecraft.class_1304;

public interface ManualEquipmentHolder {
	boolean mcaequipment$isManual(class_1304 slot);

	void mcaequipment$setManual(class_1304 slot, boolean locked);
}
