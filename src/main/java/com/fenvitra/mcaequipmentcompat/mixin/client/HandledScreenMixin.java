package com.fenvitra.mcaequipmentcompat.mixin.client;

import com.fenvitra.mcaequipmentcompat.client.McaEquipmentScreenBridge;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes mouse presses on the villager inventory screen to its equipment panel first, and keeps
 * the release after a handled press from counting as outside the screen (which drops the cursor).
 */
@Mixin(class_465.class)
public abstract class HandledScreenMixin {

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void mcaequipment$handlePanelClick(double mouseX, double mouseY, int button,
                                               CallbackInfoReturnable<Boolean> cir) {
        if (this instanceof McaEquipmentScreenBridge bridge && bridge.mcaequipment$handleMouseClick(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isClickOutsideBounds", at = @At("HEAD"), cancellable = true)
    private void mcaequipment$keepPanelReleaseInside(double mouseX, double mouseY, int left, int top, int button,
                                                    CallbackInfoReturnable<Boolean> cir) {
        if (this instanceof McaEquipmentScreenBridge bridge && bridge.mcaequipment$consumeOutsideClickSuppression()) {
            cir.setReturnValue(false);
        }
    }
}
