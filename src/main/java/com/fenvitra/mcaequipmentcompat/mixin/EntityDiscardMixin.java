/*
 * Before any entity's discard runs, cleans up after an MCA villager whose world's field_9236 flag
 * is false. McaNativeEquipmentRefresh forgets the villager first, and then VillagerLifecycleSafety
 * prepares it for external replacement. Every other entity passes straight through.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.compat.VillagerLifecycleSafety;
import com.fenvitra.mcaequipmentcompat.inventory.McaNativeEquipmentRefresh;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityDiscardMixin {
	@Inject(method = "discard", at = @At("HEAD"))
	private void mcaequipment$cleanupMcaVillagerBeforeDiscard(CallbackInfo ci) {
		Object self = this;
		if (!(self instanceof VillagerEntityMCA villager) || villager.method_37908().field_9236) {
			return;
		}

		McaNativeEquipmentRefresh.forget(villager);
		VillagerLifecycleSafety.prepareForExternalReplacement(villager);
	}
}
