package com.fenvitra.mcaequipmentcompat.mixin;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipmentDurability;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.function.Consumer;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Frees the manually locked slot of an MCA villager whose item broke through any ItemStack damage.
 */
@Mixin(class_1799.class)
public abstract class ItemStackManualBreakMixin {

    /**
     * TAIL sees the stack after a break emptied it; the helper acts only on a server-side, empty
     * stack still held in a locked slot.
     */
    @Inject(method = "damage(ILnet/minecraft/entity/LivingEntity;Ljava/util/function/Consumer;)V", at = @At("TAIL"))
    private void mcaequipment$releaseBrokenManualSlot(int amount, class_1309 entity, Consumer<class_1309> breakCallback, CallbackInfo ci) {
        if (entity instanceof VillagerEntityMCA villager) {
            ManualEquipmentDurability.releaseManualSlotForBrokenStack(villager, (class_1799) (Object) this);
        }
    }
}
