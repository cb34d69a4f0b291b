/*
 * Checks two integrations of the worn backpack: EMI's exclusion areas and ingredient drops on the
 * villager backpack screen, and dynamic light from a lantern upgrade. Each test builds its own
 * GameHost, puts the backpack on an adult villager through the Backpacks fixtures, and reads the
 * result from the EMI runtime or the LambDynLights entity registry.
 */
package com.fenvitra.mcaequipmentcompat.travelersbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.mcaequipmentcompat.client.VillagerBackpackScreen;
import com.tiviacz.travelersbackpack.TravelersBackpack;
import com.tiviacz.travelersbackpack.client.screens.widgets.WidgetBase;
import com.tiviacz.travelersbackpack.compat.lambdynamiclight.BackpackEntityLuminance;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.runtime.EmiRuntime;
import dev.lambdaurora.lambdynlights.LambDynLights;
import fabric.net.conczin.mca.entity.EntitiesMCA;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** The EMI plugin on the villager backpack screen; a lantern on the worn backpack lights the villager. */
class BackpackEmiAndLightTest extends Backpacks {
    @Test
    void emiKeepsOffTheBackpacksOwnElementsAndHandsDropsToTheBackpacksHandler() {
        GameHost host = new GameHost();
        VillagerBackpackScreen screen = openBackpack(host, wearing(host, backpack(TravelersBackpack.STANDARD, -1,
                TravelersBackpack.MAGNET_UPGRADE, TravelersBackpack.FEEDING_UPGRADE)));
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        // The first mapped widget is the magnet upgrade's tab. getWidgetSizeAndPos gives its x at
        // [0] and y at [1], which serve both as an expected area and as a click point two pixels
        // inside it.
        WidgetBase<?> magnet = screen.mappedWidgets.get(0);
        int[] tab = magnet.getWidgetSizeAndPos();
        List<Bounds> areas = EmiRuntime.INSTANCE.exclusionAreas(screen);
        // Areas are relative to the gui origin: with left 100 and top 50, the first one is a 24 by
        // 24 square at 276,170, just right of the 176-wide panel.
        assertTrue(areas.containsAll(List.of(new Bounds(left + 176, top + 120, 24, 24), new Bounds(tab[0], tab[1], 24, 24),
                new Bounds(left + 179, top + 7, 18, 18), new Bounds(left - 24, top + 130, 18, 18), new Bounds(left - 22, top + 86, 14, 14))));
        // The exact total of ten means an area added or lost anywhere on the screen fails here,
        // not only among the five checked above.
        assertEquals(10, areas.size());

        EmiIngredient ingredient = new EmiIngredient() { };
        // A drop on the collapsed tab is refused. After a click expands it, the same point accepts
        // the drop.
        assertFalse(EmiRuntime.INSTANCE.drop(screen, ingredient, tab[0] + 2, tab[1] + 2));
        host.click(tab[0] + 2, tab[1] + 2, 0);
        assertTrue(magnet.isExpanded());
        assertTrue(EmiRuntime.INSTANCE.drop(screen, ingredient, tab[0] + 2, tab[1] + 2));
        host.click(left + 180, top + 124, 0); // the open settings tab covers the upgrade slots: EMI may use their space
        // With the settings tab open, the small areas near the upgrade slots give way to one 100
        // by 144 block at the panel's right edge. The expanded magnet tab grows to 96 by 64. The
        // two left-side areas stay.
        assertEquals(List.of(new Bounds(left + 176, top, 100, 144), new Bounds(tab[0], tab[1], 96, 64),
                new Bounds(left - 24, top + 130, 18, 18), new Bounds(left - 22, top + 86, 14, 14)), EmiRuntime.INSTANCE.exclusionAreas(screen));
    }

    @Test
    void aLanternOnTheWornBackpackGivesTheVillagerLight15() {
        GameHost host = new GameHost();
        var lit = host.clientCopy(wearing(host, backpack(TravelersBackpack.STANDARD, -1, TravelersBackpack.LANTERN_UPGRADE)));
        var unlit = host.clientCopy(wearing(host, backpack(TravelersBackpack.STANDARD, -1, TravelersBackpack.MAGNET_UPGRADE)));
        // The lantern backpack gives full luminance 15 and the magnet-only one gives 0, so the
        // light comes from the upgrade and not from wearing a backpack at all.
        assertEquals(15, LambDynLights.ENTITIES.getLuminance(null, lit));
        assertEquals(0, LambDynLights.ENTITIES.getLuminance(null, unlit));
        assertTrue(LambDynLights.ENTITIES.getLuminances(EntitiesMCA.FEMALE_VILLAGER.get()).contains(BackpackEntityLuminance.INSTANCE));
    }
}
