/*
 * Runs after the living entity's own damageArmor, damageHelmet and damageShield finish, and
 * forwards the same amount to ManualEquipmentDurability when the entity is an MCA villager.
 * Because the injections sit at TAIL, the normal handling has already happened and the helpers act
 * on top of it. Other living entities pass through untouched.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipmentDurability;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies durability damage to manually equipped MCA villager armor and blocking items after vanilla handling.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityManualArmorMixin {

    @Inject(method = "damageArmor", at = @At("TAIL"))
    private void mcaequipment$damageManualArmor(class_1282 source, float amount, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not declared as a villager
        // subtype; at runtime this is the living entity being damaged.
        if ((Object) this instanceof VillagerEntityMCA villager) {
            ManualEquipmentDurability.damageManualArmor(villager, source, amount);
        }
    }

    @Inject(method = "damageHelmet", at = @At("TAIL"))
    private void mcaequipment$damageManualHelmet(class_1282 source, float amount, CallbackInfo ci) {
        if ((Object) this instanceof VillagerEntityMCA villager) {
            ManualEquipmentDurability.damageManualHelmet(villager, source, amount);
        }
    }

    /**
     * damageShield receives no damage source, so the blocking-item helper gets only the amount.
     */
    @Inject(method = "damageShield", at = @At("TAIL"))
    private void mcaequipment$damageManualBlockingItem(float amount, CallbackInfo ci) {
        if ((Object) this instanceof VillagerEntityMCA villager) {
            ManualEquipmentDurability.damageManualBlockingItem(villager, amount);
        }
    }
}
