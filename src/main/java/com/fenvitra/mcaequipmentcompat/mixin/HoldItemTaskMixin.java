/*
 * Redirects the setStackInHand calls inside HoldItemTask.start to
 * ManualHandTaskProtection.setStackInHandUnlessManual. The villager, hand and stack are passed on
 * unchanged, and the helper decides whether the hand changes.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualHandTaskProtection;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.HoldItemTask;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Keeps the hold-item task from overwriting manually equipped hand stacks.
 */
@Mixin(HoldItemTask.class)
public abstract class HoldItemTaskMixin {
    @Redirect(
            method = "start",
            at = @At(value = "INVOKE", target = "Lfabric/net/conczin/mca/entity/VillagerEntityMCA;setStackInHand(Lnet/minecraft/util/Hand;Lnet/minecraft/item/ItemStack;)V"))
    private void mcaequipment$protectManualHand(VillagerEntityMCA villager, class_1268 hand, class_1799 stack) {
        // The original setStackInHand is never invoked here, so if the helper declines the write,
        // the villager's hand keeps its current stack.
        ManualHandTaskProtection.setStackInHandUnlessManual(villager, hand, stack);
    }
}
