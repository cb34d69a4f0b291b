/*
 * Routes every setStackInHand call that MCA's ChoppingTask makes in start, tick and stop through
 * ManualHandTaskProtection.setChoreStackInHandUnlessManual, and that helper decides whether the
 * chore writes to the hand. require = 0 leaves the task unchanged if none of these calls is found.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualHandTaskProtection;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.ChoppingTask;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ChoppingTask.class)
public abstract class ChoppingTaskMixin {
	@Redirect(
			method = {"start", "tick", "stop"},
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
