/*
 * Adds a per-villager long to VillagerEntityMCA and implements VillagerExperiencePickupHolder over
 * it. Other code can then read and set the tick of the next allowed nearby experience pickup by
 * casting a villager to that interface.
 */
package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.VillagerExperiencePickupHolder;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores the next allowed nearby experience pickup for one MCA villager.
 */
@Mixin(VillagerEntityMCA.class)
public abstract class VillagerExperiencePickupMixin
        implements VillagerExperiencePickupHolder {
    @Unique
    private long mcaequipment$nextExperiencePickupTick;

    @Override
    public long mcaequipment$getNextExperiencePickupTick() {
        return this.mcaequipment$nextExperiencePickupTick;
    }

    @Override
    public void mcaequipment$setNextExperiencePickupTick(long nextPickupTick) {
        this.mcaequipment$nextExperiencePickupTick = nextPickupTick;
    }
}
