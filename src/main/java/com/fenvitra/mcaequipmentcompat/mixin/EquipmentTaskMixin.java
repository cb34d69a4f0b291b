/*
 * Keeps MCA's EquipmentTask from overwriting slots that ManualEquipment reports as locked, and
 * makes the task start again when McaNativeEquipmentRefresh raises a villager's generation. Each
 * equipBest method is cancelled up front for a locked slot. The equipStack and setStackInHand
 * calls inside start are skipped for locked slots.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;
import com.fenvitra.mcaequipmentcompat.inventory.McaNativeEquipmentRefresh;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.EquipmentTask;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EquipmentTask.class)
public abstract class EquipmentTaskMixin {
	/**
	 * Holds the last generation that forced a start for this task instance. It begins at 0, and
	 * generation 0 never forces one.
	 */
	@Unique
	private long mcaequipment$seenNativeRefreshGeneration;

	@Inject(
			method = "checkExtraStartConditions",
			at = @At("RETURN"),
			cancellable = true,
			remap = false
	)
	private void mcaequipment$rerunNativeEquipmentTaskAfterInventoryChange(
			class_3218 world,
			VillagerEntityMCA villager,
			CallbackInfoReturnable<Boolean> cir
	) {
		// Suppose seen is 2: generation 3 returns true and records 3, and a later call at 3 keeps
		// the task's own answer. Generations are read per villager but remembered per task
		// instance.
		long generation = McaNativeEquipmentRefresh.getGeneration(villager);
		if (generation == 0L || generation <= mcaequipment$seenNativeRefreshGeneration) {
			return;
		}

		mcaequipment$seenNativeRefreshGeneration = generation;
		cir.setReturnValue(true);
	}

	@Inject(
			method = "equipBestArmor",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void mcaequipment$keepManualArmor(
			VillagerEntityMCA villager,
			class_1304 slot,
			class_1792 requested,
			CallbackInfo ci
	) {
		if (ManualEquipment.isLocked(villager, slot)) {
			ci.cancel();
		}
	}

	@Inject(
			method = "equipBestWeapon",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void mcaequipment$keepManualWeapon(
			VillagerEntityMCA villager,
			class_1792 requested,
			CallbackInfo ci
	) {
		// Weapons and ranged items both target the villager's dominant slot, so the same lock
		// guards both methods.
		if (ManualEquipment.isLocked(villager, villager.getDominantSlot())) {
			ci.cancel();
		}
	}

	@Inject(
			method = "equipBestRanged",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private void mcaequipment$keepManualRanged(
			VillagerEntityMCA villager,
			class_1792 requested,
			CallbackInfo ci
	) {
		if (ManualEquipment.isLocked(villager, villager.getDominantSlot())) {
			ci.cancel();
		}
	}

	@Redirect(
			method = "start",
			at = @At(
					value = "INVOKE",
					target = "Lfabric/net/conczin/mca/entity/VillagerEntityMCA;equipStack(Lnet/minecraft/entity/EquipmentSlot;Lnet/minecraft/item/ItemStack;)V"
			)
	)
	private void mcaequipment$protectManualEquipStack(
			VillagerEntityMCA villager,
			class_1304 slot,
			class_1799 stack
	) {
		// A locked slot keeps its current stack, and the task's choice is simply not applied.
		if (!ManualEquipment.isLocked(villager, slot)) {
			villager.method_5673(slot, stack);
		}
	}

	@Redirect(
			method = "start",
			at = @At(
					value = "INVOKE",
					target = "Lfabric/net/conczin/mca/entity/VillagerEntityMCA;setStackInHand(Lnet/minecraft/util/Hand;Lnet/minecraft/item/ItemStack;)V"
			)
	)
	private void mcaequipment$protectManualHand(
			VillagerEntityMCA villager,
			class_1268 hand,
			class_1799 stack
	) {
		// Hand field_5808 is checked as slot field_6173 and any other hand as field_6171.
		class_1304 slot = hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
		if (!ManualEquipment.isLocked(villager, slot)) {
			villager.method_6122(hand, stack);
		}
	}
}
