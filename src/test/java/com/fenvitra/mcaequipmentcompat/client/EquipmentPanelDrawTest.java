/*
 * Renders the villager screen as a list of draw-call strings, each with its coordinates, and
 * checks the equipment panel's items, empty-slot outlines, fills, trinket group and tooltips by
 * exact text and position. Because positions are part of every string, any shift in the panel's
 * layout breaks these checks.
 */
package com.fenvitra.mcaequipmentcompat.client;

import static com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost.text;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;
import com.tiviacz.travelersbackpack.TravelersBackpack;
import dev.emi.trinkets.api.TrinketsApi;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** The panel beside the villager's inventory draws its real equipment, padlocks, the trinket group and tooltips. */
class EquipmentPanelDrawTest {
    @Test
    void thePanelDrawsTheRealEquipmentPadlocksTheHoveredTrinketGroupAndTooltips() {
        VillagerScreenHost s = new VillagerScreenHost();
        // This helmet is worn through equipStack and so stays unlocked, which is why its tooltip
        // later adds the automatic-equipment line.
        s.villager.method_5673(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        ManualEquipment.setEquippedStack(s.villager, class_1304.field_6173, new class_1799(class_1802.IRON_SWORD));
        ManualEquipment.setLocked(s.villager, class_1304.field_6173, true);
        TrinketsApi.getTrinketComponent(s.villager).get().getInventory().get("chest").get("back")
                .method_5447(0, new class_1799(TravelersBackpack.STANDARD));
        s.host.open(s.villager); // again, for the new mask

        List<String> calls = s.host.render(0, 0);
        // Row r is drawn at y 44 + 20r with its item one pixel in: the helmet in row 0 at 102,45,
        // the sword in row 4 at 102,125, and the empty chest row's outline at 102,65.
        assertTrue(calls.containsAll(List.of("item 1x item.minecraft.iron_helmet 102,45", "item 1x item.minecraft.iron_sword 102,125",
                "texture minecraft:textures/item/empty_armor_slot_chestplate.png 102,65 16x16 uv 0.0,0.0 of 16x16",
                "fill 112,53 116,54 FF202020", "text \">\" 107,171 FFFFFFFF")));
        // This is the helmet row's fill moved down four rows (80 pixels), and it must be absent on
        // the locked sword row.
        assertFalse(calls.contains("fill 112,133 116,134 FF202020"));
        assertTrue(s.host.render(105, 48).contains("tooltip [item.minecraft.iron_helmet | "
                + text("gui.mca-equipment-compat.auto_equipment") + "] 105,48"));
        assertTrue(s.host.render(105, 128).contains("itemTooltip 1x item.minecraft.iron_sword 105,128"));
        assertTrue(s.host.render(105, 88).contains("tooltip [" + text("gui.mca-equipment-compat.slot.legs") + "] 105,88"));
        // Hovering the chest row opens its trinket group to the left, with the backpack drawn at x
        // 56.
        assertTrue(s.host.render(105, 68).contains("item 1x item.travelersbackpack.standard 56,65"));
        assertTrue(s.host.render(59, 68).contains("itemTooltip 1x item.travelersbackpack.standard 59,68"));
    }
}
