/*
 * Replaces parts of the backpack screen when its menu is a VillagerBackpackMenu, and otherwise
 * leaves the base behaviour untouched. Button setup removes controls, and rendering adds a return
 * button left of the panel. It also adds one warning marker per compatibility problem the policy
 * reports. The click handler checks warning markers, unsupported upgrade widgets, the return
 * button and the sleeping bag button, in that order, before deferring to the base screen. Return
 * and sleeping bag clicks become packets carrying the villager entity id. Drawing, hit-testing and
 * the public area getters compute positions from the same constants and left offsets, which must
 * stay in step.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;
import com.tiviacz.travelersbackpack.client.screens.buttons.AbilitySliderButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.EquipButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.IButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.MoreButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.SleepingBagButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.UnequipButton;
import com.tiviacz.travelersbackpack.client.screens.widgets.UpgradeWidgetBase;
import com.tiviacz.travelersbackpack.client.screens.widgets.WidgetBase;
import com.tiviacz.travelersbackpack.inventory.menu.BackpackBaseMenu;
import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerBackpackCompatibilityPolicy;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerBackpackMenu;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class VillagerBackpackScreen extends BackpackScreen {
    private static final int BUTTON_W = 18;
    private static final int BUTTON_H = 18;
    private static final int BUTTON_Y_OFFSET = 130;
    private static final int WARNING_SIZE = 14;
    private static final int WARNING_TOOLTIP_WIDTH = 220;
    /**
     * Warning markers sit above the return button. Relative to the panel top they cover 86..99 and
     * 106..119, and the return button covers 130..147, so none overlap.
     */
    private static final int ABILITY_WARNING_Y_OFFSET = 106;
    private static final int UPGRADE_WARNING_Y_OFFSET = 86;

    public VillagerBackpackScreen(BackpackBaseMenu handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Override
    public void initButtons() {
        super.initButtons();

        // Only villager menus are altered; a normal backpack screen keeps every base button.
        if (!(this.method_17577() instanceof VillagerBackpackMenu)) {
            return;
        }

        this.buttons.removeIf(button -> button instanceof AbilitySliderButton
                || button instanceof EquipButton
                || button instanceof UnequipButton);
        // The MoreButton is kept only if a SleepingBagButton survived setup, since the sleeping
        // bag is the expanded control the click handler routes to the villager. Without it the
        // toggle is removed too.
        boolean hasSafeExpandedControl = this.buttons.stream().anyMatch(SleepingBagButton.class::isInstance);
        if (!hasSafeExpandedControl) {
            this.buttons.removeIf(MoreButton.class::isInstance);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        if (!(this.method_17577() instanceof VillagerBackpackMenu)) {
            return;
        }

        // The position comes from the same getter the click handler uses, so the drawn box and the
        // clickable box match.
        int[] returnButton = mcaequipment$getReturnButtonSizeAndPos();
        int bx = returnButton[0];
        int by = returnButton[1];
        boolean hovered = inside(mouseX, mouseY, bx, by, BUTTON_W, BUTTON_H);

        // The border is white when hovered and grey otherwise. The inner call is inset by one
        // pixel, leaving a one-pixel frame, and the label sits 6,5 inside the 18x18 box.
        int border = hovered ? 0xFFFFFFFF : 0xFF8A8A8A;
        context.method_25294(bx, by, bx + BUTTON_W, by + BUTTON_H, border);
        context.method_25294(bx + 1, by + 1, bx + BUTTON_W - 1, by + BUTTON_H - 1, 0xDD242424);
        context.method_51433(this.field_22793, "<", bx + 6, by + 5, 0xFFFFFFFF, false);

        if (hovered) {
            context.method_51434(this.field_22793, List.of(class_2561.method_43471("gui.mca-equipment-compat.backpack.return")), mouseX, mouseY);
        }

        // Each marker is drawn only while the policy reports its problem on this frame, so it
        // stops appearing once the condition is gone.
        if (VillagerBackpackCompatibilityPolicy.hasUnsupportedWearableAbility(this.getWrapper().getBackpackStack())) {
            drawWarningButton(context, mouseX, mouseY, ABILITY_WARNING_Y_OFFSET,
                    class_2561.method_43471("gui.mca-equipment-compat.backpack.unsupported_ability"));
        }
        if (VillagerBackpackCompatibilityPolicy.hasInstalledUnsupportedUpgrade(this.getWrapper())) {
            drawWarningButton(context, mouseX, mouseY, UPGRADE_WARNING_Y_OFFSET,
                    class_2561.method_43471("gui.mca-equipment-compat.backpack.unsupported_upgrade_installed"));
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.method_17577() instanceof VillagerBackpackMenu menu) {
            // Marker x is guiLeft minus 22. With guiLeft 100 the 14-pixel marker spans 78..91,
            // leaving an 8-pixel gap to the panel.
            int warningX = this.getGuiLeft() - WARNING_SIZE - 8;
            // A click on a shown marker is consumed even when there is no client player to warn,
            // so it never reaches the base screen.
            if (inside(mouseX, mouseY, warningX, this.getGuiTop() + ABILITY_WARNING_Y_OFFSET, WARNING_SIZE, WARNING_SIZE)
                    && VillagerBackpackCompatibilityPolicy.hasUnsupportedWearableAbility(this.getWrapper().getBackpackStack())) {
                if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                    VillagerBackpackCompatibilityPolicy.warnUnsupportedAbility(this.field_22787.field_1724);
                }
                return true;
            }
            if (inside(mouseX, mouseY, warningX, this.getGuiTop() + UPGRADE_WARNING_Y_OFFSET, WARNING_SIZE, WARNING_SIZE)
                    && VillagerBackpackCompatibilityPolicy.hasInstalledUnsupportedUpgrade(this.getWrapper())) {
                if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                    VillagerBackpackCompatibilityPolicy.warnInstalledUnsupportedUpgrade(this.field_22787.field_1724);
                }
                return true;
            }
            // A click on an unsupported upgrade's widget shows a warning instead of being passed
            // on, except on its remove button.
            for (WidgetBase<?> widget : this.mappedWidgets.values()) {
                if (!(widget instanceof UpgradeWidgetBase<?> upgradeWidget)
                        || !VillagerBackpackCompatibilityPolicy.isUnsupportedUpgrade(upgradeWidget.getUpgrade().getDataHolderStack())) {
                    continue;
                }
                // The break ends the widget scan, so a click on the remove button falls through to
                // the return, sleeping bag and base screen handling below.
                if (upgradeWidget.isMouseOverRemoveButton(mouseX, mouseY)) {
                    break;
                }

                int[] bounds = upgradeWidget.getWidgetSizeAndPos();
                // Bounds are read as x, y, width, height; arrays shorter than four are skipped
                // rather than indexed.
                if (bounds.length >= 4 && inside(mouseX, mouseY, bounds[0], bounds[1], bounds[2], bounds[3])) {
                    if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                        VillagerBackpackCompatibilityPolicy.warnUnsupportedUpgrade(this.field_22787.field_1724,
                                upgradeWidget.getUpgrade().getDataHolderStack());
                    }
                    return true;
                }
            }

            // Only a left click triggers the return packet, which carries just the villager entity
            // id.
            if (button == 0) {
                int[] returnButton = mcaequipment$getReturnButtonSizeAndPos();
                int bx = returnButton[0];
                int by = returnButton[1];
                if (inside(mouseX, mouseY, bx, by, BUTTON_W, BUTTON_H)) {
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10804(menu.getVillagerEntityId());
                    ClientPlayNetworking.send(MCAEquipmentCompat.RETURN_TO_MCA, buf);
                    return true;
                }
            }

            // Sleeping bag clicks are intercepted only while the extra buttons are shown. Any
            // mouse button on it is consumed, but only a left click sends the packet with the
            // entity id and the static flag from class_437.
            if (this.getWrapper().showMoreButtons()) {
                for (IButton backpackButton : this.buttons) {
                    if (backpackButton instanceof SleepingBagButton sleepingBagButton
                            && sleepingBagButton.inButton((int) mouseX, (int) mouseY)) {
                        if (button == 0) {
                            class_2540 buf = PacketByteBufs.create();
                            buf.method_10804(menu.getVillagerEntityId());
                            buf.writeBoolean(class_437.method_25442());
                            ClientPlayNetworking.send(MCAEquipmentCompat.VILLAGER_SLEEPING_BAG, buf);
                        }
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    public void mcaequipment$refreshBackpackState() {
        this.updateScreen(false);
    }

    public int[] mcaequipment$getReturnButtonSizeAndPos() {
        // With guiLeft 100 and guiTop 50 this gives x 76 and y 180, leaving a 6-pixel gap between
        // the 18-pixel button and the panel.
        return new int[]{this.getGuiLeft() - BUTTON_W - 6, this.getGuiTop() + BUTTON_Y_OFFSET, BUTTON_W, BUTTON_H};
    }

    /**
     * Returns x, y, width and height for each marker currently shown, using the same placement as
     * drawWarningButton. The list is empty when the policy reports no problem.
     */
    public List<int[]> mcaequipment$getCompatibilityWarningAreas() {
        List<int[]> areas = new ArrayList<>();
        int x = this.getGuiLeft() - WARNING_SIZE - 8;
        if (VillagerBackpackCompatibilityPolicy.hasUnsupportedWearableAbility(this.getWrapper().getBackpackStack())) {
            areas.add(new int[]{x, this.getGuiTop() + ABILITY_WARNING_Y_OFFSET, WARNING_SIZE, WARNING_SIZE});
        }
        if (VillagerBackpackCompatibilityPolicy.hasInstalledUnsupportedUpgrade(this.getWrapper())) {
            areas.add(new int[]{x, this.getGuiTop() + UPGRADE_WARNING_Y_OFFSET, WARNING_SIZE, WARNING_SIZE});
        }
        return areas;
    }

    /**
     * Uses amber colours instead of the return button's grey, and wraps the tooltip at
     * WARNING_TOOLTIP_WIDTH pixels before drawing it.
     */
    private void drawWarningButton(class_332 context, int mouseX, int mouseY, int yOffset, class_2561 tooltip) {
        int x = this.getGuiLeft() - WARNING_SIZE - 8;
        int y = this.getGuiTop() + yOffset;
        boolean hovered = inside(mouseX, mouseY, x, y, WARNING_SIZE, WARNING_SIZE);
        int border = hovered ? 0xFFFFE28A : 0xFFE2A52B;
        context.method_25294(x, y, x + WARNING_SIZE, y + WARNING_SIZE, border);
        context.method_25294(x + 1, y + 1, x + WARNING_SIZE - 1, y + WARNING_SIZE - 1, 0xDD3A2E16);
        context.method_51433(this.field_22793, "!", x + 5, y + 3, 0xFFFFFFFF, false);
        if (hovered) {
            context.method_51447(this.field_22793, this.field_22793.method_1728(tooltip, WARNING_TOOLTIP_WIDTH), mouseX, mouseY);
        }
    }

    /**
     * Half-open test: for x 76 and w 18, 76 is inside and 94 is not, so adjacent boxes never share
     * an edge pixel.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
