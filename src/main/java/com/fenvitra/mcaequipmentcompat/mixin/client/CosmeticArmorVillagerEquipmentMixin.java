/*
 * At the head of getEquippedStack on mobs, substitutes the Cosmetic Armor stack for an adult MCA
 * villager when several conditions hold. The world's field_9236 must be true, the slot type must
 * be class_1304.class_1305.field_6178, and ClientEquipmentAccess.isRealEquipmentRead must be
 * false. That flag is the switch that lets callers such as the accessories screen read the real
 * equipment instead.
 */
package com.fenvitra.mcaequipmentcompat.mixin.client;

import com.fenvitra.mcaequipmentcompat.client.ClientEquipmentAccess;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import io.github.apace100.cosmetic_armor.CosmeticArmor;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Cosmetic Armor visible on MCA villagers while preserving real equipment gameplay queries.
 */
@Mixin(value = class_1308.class, priority = 0)
public abstract class CosmeticArmorVillagerEquipmentMixin {

    @Inject(method = "getEquippedStack", at = @At("HEAD"), cancellable = true)
    private void mcaequipment$exposeCosmeticArmorToThirdPartyRenderers(
            class_1304 slot, CallbackInfoReturnable<class_1799> cir) {
        // The cast through Object is needed because the mixin class does not extend the mob type.
        class_1308 entity = (class_1308) (Object) this;
        if (entity instanceof VillagerEntityMCA villager
                && AgeRules.isAdult(villager)
                && entity.method_37908().field_9236
                && !ClientEquipmentAccess.isRealEquipmentRead()
                && slot.method_5925() == class_1304.class_1305.field_6178) {
            class_1799 cosmetic = CosmeticArmor.getCosmeticArmor(entity, slot);
            // Only a cosmetic stack for which method_7960 is false replaces the return value;
            // otherwise the original getEquippedStack runs and returns the real stack.
            if (!cosmetic.method_7960()) {
                cir.setReturnValue(cosmetic);
            }
        }
    }
}
