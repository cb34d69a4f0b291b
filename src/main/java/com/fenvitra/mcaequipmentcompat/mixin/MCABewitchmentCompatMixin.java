/*
 * Hooks the optional MCABewitchmentCompat class so that its werewolf and vampire transformations
 * call VillagerLifecycleSafety.prepareForExternalReplacement on the villager first. @Pseudo and
 * remap = false let the target be absent or outside the mapped game code. require = 0 tolerates a
 * missing method or call site.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.compat.VillagerLifecycleSafety;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prepares the villager for external replacement before the Bewitchment compat transforms it.
 */
@Pseudo
@Mixin(targets = "com.fenvitra.mcabewitchment.MCABewitchmentCompat", remap = false)
public abstract class MCABewitchmentCompatMixin {
    /**
     * The hook lands just after the dumpMcaDiagnosticState call in each transform method.
     * Preparation therefore follows that diagnostic dump and precedes whatever the transform does
     * next.
     */
    @Inject(
            method = {"transformToWerewolf", "transformToVampire"},
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/fenvitra/mcabewitchment/MCABewitchmentCompat;dumpMcaDiagnosticState(Ljava/lang/String;Lfabric/net/conczin/mca/entity/VillagerEntityMCA;)V",
                    shift = At.Shift.AFTER,
                    remap = false),
            remap = false,
            require = 0)
    private void mcaequipment$prepareBeforeBewitchmentSnapshot(class_3218 world, VillagerEntityMCA villager, CallbackInfo ci) {
        // The handler signature mirrors the transform method's world and villager parameters; only
        // the villager is used.
        VillagerLifecycleSafety.prepareForExternalReplacement(villager);
    }
}
