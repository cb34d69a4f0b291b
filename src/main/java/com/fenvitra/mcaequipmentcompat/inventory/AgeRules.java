/*
 * Holds two static checks shared by the inventory code: whether a villager is non-null and in the
 * ADULT age state, and whether a non-empty item stack carries the
 * travelersbackpack:custom_travelers_backpack item tag.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class AgeRules {
    /**
     * The item tag key is built once here and reused by every isTravelersBackpack call.
     */
    private static final class_6862<class_1792> TRAVELERS_BACKPACKS = class_6862.method_40092(
        class_7924.field_41197,
        new class_2960("travelersbackpack", "custom_travelers_backpack")
    );

    private AgeRules() {
    }

    public static boolean isAdult(VillagerEntityMCA villager) {
        return villager != null && villager.getAgeState() == AgeState.ADULT;
    }

    public static boolean isTravelersBackpack(class_1799 stack) {
        return !stack.method_7960() && stack.method_31573(TRAVELERS_BACKPACKS);
    }
}
