/*
 * At the head of equipStack on a mob, cancels the write when the mob is an MCA villager, its
 * world's field_9236 is false, and ManualEquipment.shouldBlockExternalWrite returns true for that
 * slot and stack. Cancelling at HEAD skips the whole method body, so the slot keeps its current
 * stack.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks server-side equipment writes that would overwrite manually owned MCA villager slots.
 */
@Mixin(class_1308.class)
public abstract class MobEntityEquipmentProtectionMixin {

    @Inject(method = "equipStack", at = @At("HEAD"), cancellable = true)
    private void mcaequipment$protectManualEquipmentWrite(class_1304 slot, class_1799 stack, CallbackInfo ci) {
        // Assigning this to an Object lets the instanceof pattern test against the villager type,
        // which the mixin class does not extend.
        Object self = this;
        if (self instanceof VillagerEntityMCA villager
                && !villager.method_37908().field_9236
                && ManualEquipment.shouldBlockExternalWrite(villager, slot, stack)) {
            ci.cancel();
        }
    }
}
