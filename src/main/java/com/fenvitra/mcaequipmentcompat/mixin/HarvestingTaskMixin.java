/*
 * Routes the setStackInHand calls that MCA's HarvestingTask makes in start, stop and swapItem
 * through ManualHandTaskProtection.setChoreStackInHandUnlessManual, and that helper decides
 * whether the villager's hand is written. require = 0 leaves the task unchanged when none of these
 * calls is found.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualHandTaskProtection;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.HarvestingTask;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(HarvestingTask.class)
public abstract class HarvestingTaskMixin {
	@Redirect(
			method = {"start", "stop", "swapItem"},
			at = @At(
					value = "INVOKE",
					target = "Lfabric/net/conczin/mca/entity/VillagerEntityMCA;setStackInHand(Lnet/minecraft/util/Hand;Lnet/minecraft/item/ItemStack;)V"
			),
			require = 0
	)
	private void mcaequipment$protectManualHand(VillagerEntityMCA villager, class_1268 hand, class_1799 stack) {
		ManualHandTaskProtection.setChoreStackInHandUnlessManual(villager, hand, stack);
	}
}
