/*
 * At the start of dropXp on a dying living entity, decides whether the victim's experience should
 * also repair Mending gear on an MCA villager attacker. A chain of guards on the victim comes
 * first, then checks on the attacker from method_6065. Only after that does the method_6110 amount
 * go to ManualEquipmentDurability.repairWithMending. The injection never cancels, so dropXp
 * continues normally afterwards.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipmentDurability;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1309;
import net.minecraft.class_1928;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Uses the experience of a victim killed by an MCA villager to repair the villager's manually worn Mending equipment.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMcaKillMendingMixin {

    @Shadow
    protected int field_6238;

    @Shadow
    protected abstract boolean method_6071();

    @Inject(method = "dropXp", at = @At("HEAD"))
    private void mcaequipment$useVillagerKillXpForManualMending(CallbackInfo ci) {
        class_1309 victim = (class_1309) (Object) this;
        // Any one of these ends the hook without repair: a world that is not a class_3218, a true
        // method_41330 or method_6071, a positive field_6238, a false method_6054, or a false
        // method_8355 result for class_1928.field_19391.
        if (!(victim.method_37908() instanceof class_3218 world)
                || victim.method_41330()
                || this.method_6071()
                || this.field_6238 > 0 || !victim.method_6054()
                || !world.method_8450().method_8355(class_1928.field_19391)) {
            return;
        }
        class_1309 attacker = victim.method_6065();
        // The attacker must be a living MCA villager for which hasMendingCandidate is true;
        // otherwise no experience is computed.
        if (!(attacker instanceof VillagerEntityMCA villager)
                || !villager.method_5805()
                || !ManualEquipmentDurability.hasMendingCandidate(villager)) {
            return;
        }
        int xp = victim.method_6110();
        // Zero or negative experience is ignored, so repairWithMending is only ever called with a
        // positive amount.
        if (xp <= 0) {
            return;
        }
        ManualEquipmentDurability.repairWithMending(villager, xp);
    }
}
