/*
 * Redirects the setStackInHand calls in MournAtGraveTask's start and stop to
 * ManualHandTaskProtection.setStackInHandUnlessManual, passing the villager, hand and stack
 * unchanged.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualHandTaskProtection;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.MournAtGraveTask;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Keeps the mourn-at-grave task from overwriting manually equipped hand stacks.
 */
@Mixin(MournAtGraveTask.class)
public abstract class MournAtGraveTaskMixin {
    /**
     * Covering both start and stop means a stack written when the task begins and one written when
     * it ends both pass through the same check.
     */
    @Redirect(
            method = {"start", "stop"},
            at = @At(value = "INVOKE", target = "Lfabric/net/conczin/mca/entity/VillagerEntityMCA;setStackInHand(Lnet/minecraft/util/Hand;Lnet/minecraft/item/ItemStack;)V"))
    private void mcaequipment$protectManualHand(VillagerEntityMCA villager, class_1268 hand, class_1799 stack) {
        // The original call is replaced, so the helper alone decides whether the hand changes.
        ManualHandTaskProtection.setStackInHandUnlessManual(villager, hand, stack);
    }
}
