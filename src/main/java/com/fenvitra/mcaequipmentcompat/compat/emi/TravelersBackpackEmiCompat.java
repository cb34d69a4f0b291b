/*
 * Wires EMI into the villager backpack screen. It registers exclusion areas so EMI's overlay stays
 * clear of the backpack's own widgets, upgrade slots, return button and compatibility warnings. It
 * also registers a drag-and-drop handler that forwards drops and drag rendering to Traveler's
 * Backpack's own EMI handler. Each area comes from the screen as an int array of x, y, width and
 * height.
 */
package com.fenvitra.mcaequipmentcompat.compat.emi;

import com.tiviacz.travelersbackpack.client.screens.UpgradeSlot;
import com.tiviacz.travelersbackpack.client.screens.widgets.UpgradeWidgetBase;
import com.tiviacz.travelersbackpack.compat.emi.DragDropHandler;
import com.fenvitra.mcaequipmentcompat.client.VillagerBackpackScreen;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Bounds;

import java.util.function.Consumer;

import net.minecraft.class_332;
import net.minecraft.class_364;

/**
 * Contiene el soporte de EMI para la interfaz de mochila de villagers MCA.
 *
 * <p>Se utiliza en: {@link MCAEquipmentEmiPlugin}. Excluye las zonas
 * ocupadas por elementos nativos del backpack y delega los arrastres reales al
 * handler EMI de Traveler's Backpack.</p>
 */
final class TravelersBackpackEmiCompat {
    private TravelersBackpackEmiCompat() {}

    static void register(EmiRegistry registry) {
        // EMI calls this callback per screen, so the rectangles reflect the widgets present and
        // visible at that moment.
        registry.addExclusionArea(VillagerBackpackScreen.class, (screen, consumer) -> {
            if (screen.settingsWidget != null) {
                addBounds(consumer, screen.settingsWidget.getWidgetSizeAndPos());
            }
            // Only children that are upgrade widgets reserve space; other children are left to
            // EMI.
            for (class_364 child : screen.method_25396()) {
                if (child instanceof UpgradeWidgetBase<?> widget) {
                    addBounds(consumer, widget.getWidgetSizeAndPos());
                }
            }
            for (UpgradeSlot slot : screen.upgradeSlots) {
                // Hidden upgrade slots reserve no area.
                if (!slot.isHidden()) {
                    addBounds(consumer, slot.getUpgradeSlotSizeAndPos());
                }
            }
            addBounds(consumer, screen.mcaequipment$getReturnButtonSizeAndPos());
            // Each warning area is added separately, so a screen can report any number of them.
            for (int[] warningArea : screen.mcaequipment$getCompatibilityWarningAreas()) {
                addBounds(consumer, warningArea);
            }
        });

        // A single delegate is created at registration and shared by every backpack screen.
        DragDropHandler delegate = new DragDropHandler();
        registry.addDragDropHandler(VillagerBackpackScreen.class, new EmiDragDropHandler<>() {
            @Override
            public boolean dropStack(VillagerBackpackScreen screen, EmiIngredient ingredient, int x, int y) {
                return delegate.dropStack(screen, ingredient, x, y);
            }

            @Override
            public void render(VillagerBackpackScreen screen, EmiIngredient dragged,
                               class_332 draw, int mouseX, int mouseY, float delta) {
                delegate.render(screen, dragged, draw, mouseX, mouseY, delta);
            }
        });
    }

    /**
     * Arrays that are null or hold fewer than four values are skipped; any values past the fourth
     * are ignored.
     */
    private static void addBounds(Consumer<Bounds> consumer, int[] area) {
        if (area != null && area.length >= 4) {
            consumer.accept(new Bounds(area[0], area[1], area[2], area[3]));
        }
    }
}
