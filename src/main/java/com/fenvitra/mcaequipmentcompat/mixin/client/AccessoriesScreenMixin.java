/*
 * Extends the Accessories screen when its menu is bridged to an adult MCA villager. It adds a
 * tooltip to the back button and draws an extra 8x8 return button; clicking it sends the villager
 * id on RETURN_FROM_ACCESSORIES. It also overlays the villager's armor slots. Every hook first
 * calls mcaequipment$getVillager, so non-adult villagers, other targets and unbridged menus leave
 * the screen unchanged. For each McaAccessoriesArmorSlot that is auto equipment, rendering redraws
 * the real equipped stack, draws a lock over it and shows a tooltip on hover.
 */
package com.fenvitra.mcaequipmentcompat.mixin.client;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.client.ClientEquipmentAccess;
import com.fenvitra.mcaequipmentcompat.compat.accessories.McaAccessoriesArmorSlot;
import com.fenvitra.mcaequipmentcompat.compat.accessories.McaAccessoriesMenuBridge;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import io.wispforest.accessories.client.gui.AccessoriesScreen;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_7919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Accessories screen for MCA villagers.
 *
 * <p>Draws a return-to-villager button, marks automatically equipped MCA armor slots with a lock
 * and shows a tooltip for the hovered auto-equipped slot.</p>
 */
@Mixin(value = AccessoriesScreen.class, remap = false)
public abstract class AccessoriesScreenMixin extends class_465<class_1703> {

    /**
     * These button textures come from the Accessories namespace; the render hook picks the
     * highlighted variant while the mouse is over the button.
     */
    @Unique
    private static final class_2960 MCAEQUIPMENT$BUTTON = new class_2960(
            "accessories", "textures/gui/sprites/widget/8x8/button.png");
    @Unique
    private static final class_2960 MCAEQUIPMENT$BUTTON_HIGHLIGHTED = new class_2960(
            "accessories", "textures/gui/sprites/widget/8x8/button_highlighted.png");
    @Unique
    private static final class_2960 MCAEQUIPMENT$ICON = new class_2960(
            "accessories", "icon.png");

    /**
     * This is the screen's own back button, shadowed. It can be null, so the init hook checks it
     * before setting a tooltip.
     */
    @Shadow private class_4185 backButton;

    /**
     * Only present because the mixin extends the screen's superclass; mixin constructors are not
     * merged into the target.
     */
    protected AccessoriesScreenMixin(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    /**
     * Runs at the end of method_25426, so it sees whatever backButton that method left. require =
     * 0 lets a missing target be skipped.
     */
    @Inject(method = "method_25426", at = @At("TAIL"), require = 0, remap = false)
    private void mcaequipment$configureReturnButton(CallbackInfo ci) {
        if (this.mcaequipment$getVillager() != null && this.backButton != null) {
            this.backButton.method_47400(class_7919.method_47407(
                    class_2561.method_43471("gui.mca-equipment-compat.accessories.return")));
        }
    }

    /**
     * Runs at the head of method_25402 so that a click on the return button is handled before the
     * screen's own click logic.
     */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void mcaequipment$returnToVillager(double mouseX, double mouseY, int button,
                                               CallbackInfoReturnable<Boolean> cir) {
        VillagerEntityMCA villager = this.mcaequipment$getVillager();
        // Only button 0 counts; any other button, or a screen without a villager, falls through to
        // the original handler.
        if (villager == null || button != 0) return;

        // The button's corner is 141 right and 9 down from field_2776 and field_2800, the same
        // numbers the render hook uses. For example, with field_2776 = 100 and field_2800 = 50 the
        // hit box spans x 241 to 248 and y 59 to 66.
        int bx = this.field_2776 + 141;
        int by = this.field_2800 + 9;
        // The bounds are half-open: bx and by are inside, while bx + 8 and by + 8 are outside.
        if (mouseX < bx || mouseX >= bx + 8 || mouseY < by || mouseY >= by + 8) return;

        // The packet carries only the villager's method_5628 value, written with method_10804, so
        // the receiver must resolve the entity from that id.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(villager.method_5628());
        ClientPlayNetworking.send(MCAEquipmentCompat.RETURN_FROM_ACCESSORIES, buf);
        // Setting the return value at HEAD cancels the original method, so the underlying screen
        // never sees this click.
        cir.setReturnValue(true);
    }

    /**
     * Runs after the screen's own rendering, so the button, slot overlays and tooltip are drawn on
     * top.
     */
    @Inject(method = "method_25394", at = @At("TAIL"), require = 0, remap = false)
    private void mcaequipment$renderVillagerEquipmentState(
            class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        VillagerEntityMCA villager = this.mcaequipment$getVillager();
        if (villager == null) return;

        int bx = this.field_2776 + 141;
        int by = this.field_2800 + 9;
        // This is the same hit box as the click handler; here it only chooses which button texture
        // to draw.
        boolean hovered = mouseX >= bx && mouseX < bx + 8 && mouseY >= by && mouseY < by + 8;
        context.method_25290(hovered ? MCAEQUIPMENT$BUTTON_HIGHLIGHTED : MCAEQUIPMENT$BUTTON,
                bx, by, 0, 0, 8, 8, 8, 8);
        // The whole 864x864 icon image is scaled into a 6x6 area inset by one pixel inside the
        // button.
        context.method_25293(MCAEQUIPMENT$ICON, bx + 1, by + 1, 6, 6, 0, 0, 864, 864, 864, 864);

        // First pass: redraws every auto-equipped armor slot at its screen position using the
        // stack from ClientEquipmentAccess.getRealEquippedStack, plus its decorations.
        for (class_1735 slot : this.field_2797.field_7761) {
            if (!(slot instanceof McaAccessoriesArmorSlot mcaSlot)) continue;
            class_1304 equipmentSlot = mcaSlot.mcaequipment$getEquipmentSlot();
            if (!this.mcaequipment$isAutoEquipment(villager, equipmentSlot)) continue;
            class_1799 stack = ClientEquipmentAccess.getRealEquippedStack(villager, equipmentSlot);
            int slotX = this.field_2776 + slot.field_7873;
            int slotY = this.field_2800 + slot.field_7872;
            context.method_51427(stack, slotX, slotY);
            context.method_51431(this.field_22793, stack, slotX, slotY);
        }

        // Second pass: it runs only after every item has been redrawn, so the locks land over
        // them. Each lock's matrix change of 300 in the third argument is undone right after it is
        // drawn.
        for (class_1735 slot : this.field_2797.field_7761) {
            if (!(slot instanceof McaAccessoriesArmorSlot mcaSlot)) continue;
            class_1304 equipmentSlot = mcaSlot.mcaequipment$getEquipmentSlot();
            if (!this.mcaequipment$isAutoEquipment(villager, equipmentSlot)) continue;
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0f, 0.0f, 300.0f);
            this.mcaequipment$drawAutoEquipmentLock(context, this.field_2776 + slot.field_7873,
                    this.field_2800 + slot.field_7872);
            context.method_51448().method_22909();
        }

        // A tooltip appears only over a hovered auto-equipped slot. It shows the real stack's
        // name, then the auto-equipment label formatted with class_124.field_1065.
        class_1735 hoveredSlot = ((AccessoriesScreen) (Object) this).getHoveredSlot();
        if (hoveredSlot instanceof McaAccessoriesArmorSlot mcaSlot) {
            class_1304 equipmentSlot = mcaSlot.mcaequipment$getEquipmentSlot();
            if (this.mcaequipment$isAutoEquipment(villager, equipmentSlot)) {
                class_1799 stack = ClientEquipmentAccess.getRealEquippedStack(villager, equipmentSlot);
                context.method_51434(this.field_22793, List.of(stack.method_7964(),
                        class_2561.method_43471("gui.mca-equipment-compat.auto_equipment")
                                .method_27692(class_124.field_1065)), mouseX, mouseY);
            }
        }
    }

    /**
     * A slot counts as auto equipment when ManualEquipment.isLocked is false for it and
     * method_7960 is false on its real stack. Locked slots and slots where method_7960 is true get
     * no overlay, lock or tooltip.
     */
    @Unique
    private boolean mcaequipment$isAutoEquipment(VillagerEntityMCA villager, class_1304 slot) {
        return !ManualEquipment.isLocked(villager, slot)
                && !ClientEquipmentAccess.getRealEquippedStack(villager, slot).method_7960();
    }

    /**
     * Draws a 6-wide, 8-tall lock from filled rectangles, offset 10 right and 9 down from the slot
     * corner. Rows 0 to 3 form a dark shackle with a gold bar on row 1. Rows 4 to 7 form a dark
     * body with a gold face on rows 5 and 6. A dark column at x + 3 covers rows 6 and 7.
     */
    @Unique
    private void mcaequipment$drawAutoEquipmentLock(class_332 context, int sx, int sy) {
        int x = sx + 10, y = sy + 9;
        context.method_25294(x + 1, y, x + 5, y + 1, 0xff202020);
        context.method_25294(x, y + 1, x + 1, y + 4, 0xff202020);
        context.method_25294(x + 5, y + 1, x + 6, y + 4, 0xff202020);
        context.method_25294(x + 1, y + 1, x + 5, y + 2, 0xfff2c14e);
        context.method_25294(x, y + 4, x + 6, y + 8, 0xff202020);
        context.method_25294(x + 1, y + 5, x + 5, y + 7, 0xfff2c14e);
        context.method_25294(x + 3, y + 6, x + 4, y + 8, 0xff202020);
    }

    /**
     * Returns the villager only when the menu implements McaAccessoriesMenuBridge, its target is
     * an MCA villager, and AgeRules.isAdult holds. In every other case it returns null, which each
     * hook treats as a signal to leave the screen alone.
     */
    @Unique
    private VillagerEntityMCA mcaequipment$getVillager() {
        return this.field_2797 instanceof McaAccessoriesMenuBridge bridge
                && bridge.mcaequipment$getAccessoriesTarget() instanceof VillagerEntityMCA villager
                && AgeRules.isAdult(villager) ? villager : null;
    }
}
