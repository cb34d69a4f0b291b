/*
 * Redirects every setStackInHand call found in HuntingTask's start, tick and stop to
 * ManualHandTaskProtection.setChoreStackInHandUnlessManual, passing the villager, hand and stack
 * unchanged.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualHandTaskProtection;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.HuntingTask;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Keeps the hunting task from overwriting manually equipped hand stacks.
 */
@Mixin(HuntingTask.class)
public abstract class HuntingTaskMixin {
    /**
     * require = 0 lets this load even when none of the three methods contains the targeted call;
     * missing targets are skipped without an error.
     */
    @Redirect(
            method = {"start", "tick", "stop"},
            at = @At(value = "INVOKE", target = "Lfabric/net/conczin/mca/entity/VillagerEntityMCA;setStackInHand(Lnet/minecraft/util/Hand;Lnet/minecraft/item/ItemStack;)V"),
            require = 0)
    private void mcaequipment$protectManualHand(VillagerEntityMCA villager, class_1268 hand, class_1799 stack) {
        // This uses the chore variant of the helper, unlike the hold-item and mourning redirects.
        ManualHandTaskProtection.setChoreStackInHandUnlessManual(villager, hand, stack);
    }
}
