/*
 * Cancels rendering of an item on the off-hand arm of an adult MCA villager when
 * BetterCombatCompat.isTwoHanded is true for either the villager's method_6047 stack or the stack
 * being rendered. An arm counts as off-hand when it differs from villager.method_6068(). The other
 * arm, non-adult villagers and other entities render normally.
 */
package com.fenvitra.mcaequipmentcompat.mixin.client;

import com.fenvitra.mcaequipmentcompat.compat.bettercombat.BetterCombatCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the offhand item of adult MCA villagers while a two-handed Better Combat weapon is involved.
 */
@Mixin(class_989.class)
public abstract class BetterCombatHeldItemMixin {
    /**
     * Hooking renderItem at HEAD means a cancel skips the whole draw for that arm and stack.
     */
    @Inject(method = "renderItem", at = @At("HEAD"), cancellable = true)
    private void mcaequipment$hideOffhandForTwoHandedMcaWeapon(class_1309 entity,
                                                               class_1799 stack,
                                                               class_811 transformationMode,
                                                               class_1306 arm,
                                                               class_4587 matrices,
                                                               class_4597 vertexConsumers,
                                                               int light,
                                                               CallbackInfo ci) {
        if (entity instanceof VillagerEntityMCA villager && AgeRules.isAdult(villager)) {
            // Comparing against method_6068 means the result follows the villager's own setting
            // rather than a fixed side.
            boolean offHandArm = arm != villager.method_6068();
            // The rendered stack is checked as well as method_6047. So a two-handed stack drawn on
            // the off-hand arm is hidden even when method_6047 returns a one-handed stack.
            if (offHandArm && (BetterCombatCompat.isTwoHanded(villager.method_6047()) || BetterCombatCompat.isTwoHanded(stack))) {
                ci.cancel();
            }
        }
    }
}
