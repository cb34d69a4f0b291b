package com.fenvitra.mcaequipmentcompat.compat.accessory;

import dev.emi.trinkets.api.SlotReference;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1799;

/**
 * Adaptador para accesorios que necesitan compatibilizar su forma de
 * funcionar entre Trinkets y villagers MCA.
 *
 * <p>Se utiliza en: {@link AccessoryAdapterRegistry} para classification y tick.</p>
 */
public interface VillagerAccessoryAdapter {
    /**
     * Called for every trinket stack being classified. The first matching adapter in registration
     * order wins.
     */
    boolean matches(class_1799 stack);

    /**
     * Called at most once per five ticks per villager. Does nothing unless overridden.
     */
    default void tick(VillagerEntityMCA villager, class_1799 stack, SlotReference reference) {}
}
