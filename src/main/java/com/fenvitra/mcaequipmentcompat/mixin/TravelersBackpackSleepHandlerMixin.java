/*
 * Cancels the listener lambda in Traveler's Backpack's SleepHandler at its start when the entity
 * is an MCA villager and VillagerSleepingBagCompat.isManagedSleepingBag accepts that villager and
 * sleeping position. Other entities, and villagers at unmanaged positions, run the listener
 * normally.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.tiviacz.travelersbackpack.handlers.SleepHandler;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerSleepingBagCompat;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1309;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents Traveler's Backpack from waking a managed sleeping-bag villager.
 */
@Mixin(value = SleepHandler.class, remap = false)
public abstract class TravelersBackpackSleepHandlerMixin {
    /**
     * The target is the lambda created in registerListener, addressed by its runtime name. That is
     * why the handler is static and receives the lambda's entity and position parameters; remap =
     * false keeps the name as written.
     */
    @Inject(method = "lambda$registerListener$1", at = @At("HEAD"), cancellable = true)
    private static void mcaequipment$keepManagedMcaSleepingBag(
            class_1309 entity,
            class_2338 sleepingPos,
            CallbackInfo ci) {
        if (entity instanceof VillagerEntityMCA villager
                && VillagerSleepingBagCompat.isManagedSleepingBag(villager, sleepingPos)) {
            ci.cancel();
        }
    }
}
