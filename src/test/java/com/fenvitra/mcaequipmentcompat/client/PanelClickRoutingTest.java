/*
 * Drives mouse presses through the villager screen and checks the packets, worn stack, lock and
 * cursor that each press leaves. Stacks are first picked up from the hotbar, which begins at
 * handler slot 54. Presses on the panel frame and outside the screen are checked separately from
 * presses on slots.
 */
package com.fenvitra.mcaequipmentcompat.client;

import static com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** Presses on the villager screen reach the equipment panel first; the release after a handled press throws nothing. */
class PanelClickRoutingTest {
    @Test
    void aHelmetClickedOntoTheHelmetSlotIsWornLockedAndTheContainerStillTakesOtherClicks() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_HELMET), new class_1799(class_1802.BREAD, 3));
        s.clickSlot(54, 0);
        s.host.packets.clear();

        assertTrue(s.clickPanel(HEAD, 0));
        // A press on the panel is one client request, answered by a state sync and then a cursor
        // sync.
        assertEquals(List.of("C->S mca-equipment-compat:equipment_click", "S->C mca-equipment-compat:equipment_state_sync",
                "S->C mca-equipment-compat:cursor_sync"), s.host.packets);
        assertEquals("1x iron_helmet", describe(s.worn(class_1304.field_6169)));
        assertTrue(s.locked(class_1304.field_6169));
        assertTrue(s.cursor().method_7960() && s.host.clientPlayer.field_7512.method_34255().method_7960());
        assertEquals(0, s.drops());

        s.clickSlot(55, 0);
        // The bread picked from slot 55 drops into handler slot 0, the villager's own inventory,
        // so the container still works after the panel has handled a press.
        s.clickSlot(0, 0);
        assertEquals("3x bread", describe(s.villager.method_35199().method_5438(0)));
    }

    @Test
    void theReleaseAfterAHandledPressKeepsTheCursorStackButTheNextOutsideClickThrowsIt() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.CARVED_PUMPKIN, 3));
        s.clickSlot(54, 0);

        s.clickPanel(HEAD, 0);
        assertEquals("1x carved_pumpkin", describe(s.worn(class_1304.field_6169)));
        // The head slot takes one pumpkin of the three and leaves two on the cursor.
        assertEquals("2x carved_pumpkin", describe(s.cursor()));
        s.host.packets.clear();
        assertTrue(s.host.click(105, 63, 0)); // the panel's frame, between two slots
        assertEquals(List.of(), s.host.packets);
        assertEquals(0, s.drops());

        // x 20 lies left of the screen's edge at 125, so this click throws the held stack out as a
        // single drop entity.
        s.host.click(20, 20, 0);
        assertEquals(1, s.drops());
        assertTrue(s.cursor().method_7960());
    }
}
