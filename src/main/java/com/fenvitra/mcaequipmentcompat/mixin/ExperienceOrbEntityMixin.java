/*
 * Exposes the orb's private amount and pickingCount, so VillagerExperiencePickup can lower a lone
 * orb's value or take one unit from a merged orb.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import net.minecraft.class_1303;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1303.class)
public interface ExperienceOrbEntityMixin {
	@Accessor("amount")
	void mcaequipment$setAmount(int amount);

	@Accessor("pickingCount")
	int mcaequipment$getPickingCount();

	@Accessor("pickingCount")
	void mcaequipment$setPickingCount(int pickingCount);
}
