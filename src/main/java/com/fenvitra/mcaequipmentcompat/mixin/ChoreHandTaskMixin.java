/*
 * Keeps the fishing, chopping, harvesting and hunting chores from starting while
 * ManualHandTaskProtection reports the villager's dominant hand as locked. The check runs at the
 * head of each task's checkExtraStartConditions. A locked hand forces false and skips the task's
 * own conditions, while an unlocked hand lets them run as usual.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualHandTaskProtection;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.ChoppingTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.FishingTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.HarvestingTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.HuntingTask;

import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({
		FishingTask.class,
		ChoppingTask.class,
		HarvestingTask.class,
		HuntingTask.class
})
public abstract class ChoreHandTaskMixin {
	// require = 0 tolerates a task class where this method cannot be matched.
	@Inject(
			method = "checkExtraStartConditions",
			at = @At("HEAD"),
			cancellable = true,
			remap = false,
			require = 0
	)
	private void mcaequipment$doNotStartChoreOverManualWeapon(
			class_3218 world,
			VillagerEntityMCA villager,
			CallbackInfoReturnable<Boolean> cir
	) {
		if (ManualHandTaskProtection.isDominantHandLocked(villager)) {
			cir.setReturnValue(false);
		}
	}
}
