/*
 * Makes MCA villagers take their dynamic-light level from
 * TravelersBackpackMenuCompat.getLanternLuminance instead of the backpack mod's own luminance
 * logic. The hook runs at the start of getLuminance and is cancellable, so for a villager the
 * original body is skipped and the compat value is returned.
 */
package com.fenvitra.mcaequipmentcompat.mixin.client;

import com.tiviacz.travelersbackpack.compat.lambdynamiclight.BackpackEntityLuminance;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TravelersBackpackMenuCompat;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BackpackEntityLuminance.class, remap = false)
public abstract class TravelersBackpackLanternLuminanceMixin {

    @Inject(method = "getLuminance", at = @At("HEAD"), cancellable = true, remap = false)
    private void mcaequipment$villagerBackpackLantern(@Coerce Object itemLightSourceManager, class_1297 entity,
            CallbackInfoReturnable<Integer> cir) {
        // Only MCA villagers are redirected. For any other entity the callback is left alone and
        // the original method computes the value.
        if (entity instanceof VillagerEntityMCA villager) {
            cir.setReturnValue(TravelersBackpackMenuCompat.getLanternLuminance(villager));
        }
    }
}
