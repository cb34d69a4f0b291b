/*
 * Tests TRINKET_CLICK, the client request sent when a trinket slot of the villager's panel is
 * clicked. Clicks go through the rendered screen: the chest slot is hovered first so its group
 * shows, then the back slot is clicked, and the server answers with a cursor sync. The tests cover
 * putting an item in and taking it back, swapping, shift-moving to the player, and refusals.
 * Refusals include a validator refusing the item and forged packets naming a slot the villager
 * lacks; in both cases the server villager's back slot and the cursor stay unchanged.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost.*;
import static com.fenvitra.mcaequipmentcompat.inventory.OpenInventoryTest.back;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost;
import com.tiviacz.travelersbackpack.TravelersBackpack;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** Clicks on the villager's trinket slots, shown when the mouse rests on their group's equipment slot (TRINKET_CLICK). */
class TrinketClickTest {
    /** Hovers the chest slot, which opens the chest group beside it, then clicks its chest/back slot. */
    static void clickBack(VillagerScreenHost s, int button) {
        // The render must come first, because the back slot is only clickable while the chest
        // group is shown.
        s.host.render(105, 68);
        s.host.click(59, 68, button);
    }

    static class_1799 named(String name) {
        // The custom names tell two otherwise identical backpacks apart in the swap test.
        return new class_1799(TravelersBackpack.STANDARD).setCustomName(class_2561.literal(name));
    }

    @Test
    void aTrinketIsPutIntoItsSlotAndTakenBack() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(TravelersBackpack.STANDARD));
        s.clickSlot(54, 0);
        // Clears the packets of the setup clicks, so only the trinket click's own request and
        // reply are compared.
        s.host.packets.clear();

        clickBack(s, 0);
        assertEquals(List.of("C->S mca-equipment-compat:trinket_click", "S->C mca-equipment-compat:cursor_sync"), s.host.packets);
        assertEquals("1x standard", describe(back(s.villager).method_5438(0)));
        // The client copy holds the backpack too, showing that the click's result reaches the
        // client.
        assertEquals("1x standard", describe(back(s.host.clientCopy(s.villager)).method_5438(0)));
        assertTrue(s.cursor().method_7960());
        // With an empty cursor, the same click takes the worn backpack back onto the cursor.
        clickBack(s, 0);
        assertEquals("1x standard", describe(s.cursor()));
        assertTrue(back(s.villager).method_5438(0).method_7960());
    }

    @Test
    void aSingleTrinketSwapsAndShiftMovesTheWornOneToThePlayer() {
        VillagerScreenHost s = new VillagerScreenHost(named("A"), named("B"));
        s.clickSlot(54, 0);
        clickBack(s, 0);
        // At this point backpack A is worn and backpack B is on the cursor.
        s.clickSlot(55, 0);

        // A click with one trinket on the cursor exchanges it with the worn one instead of
        // refusing.
        clickBack(s, 0);
        assertEquals("B", back(s.villager).method_5438(0).method_7964().getString());
        assertEquals("A", s.cursor().method_7964().getString());
        s.holdShift();
        // With shift held, the worn backpack goes to player slot 54, which the setup clicks had
        // emptied.
        clickBack(s, 0);
        assertTrue(back(s.villager).method_5438(0).method_7960());
        assertEquals("B", s.slot(54).method_7964().getString());
    }

    @Test
    void anItemTheValidatorsRefuseOrAnUnknownSlotChangesNothing() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_HELMET), new class_1799(TravelersBackpack.STANDARD));
        s.clickSlot(54, 0);

        // The helmet on the cursor is refused by the back slot's validators and stays on the
        // cursor.
        clickBack(s, 0);
        String invalid = text("message.mca-equipment-compat.invalid_trinket_slot");
        // The refusal text is drawn on screen and also recorded in the messages.
        assertTrue(s.host.render(0, 0).stream().anyMatch(call -> call.startsWith("text \"" + invalid + "\"")));
        assertEquals(List.of(invalid), s.messages());
        assertEquals("1x iron_helmet", describe(s.cursor()));
        s.clickSlot(54, 0);
        // Returns the helmet to slot 54 and picks up the backpack, so each forged packet below has
        // a valid item to place.
        s.clickSlot(55, 0);
        int syncId = s.host.player.field_7512.field_7763;
        // Four targets: a slot name the chest group lacks, back under the head group, and the back
        // slot with index 1 and with index -1.
        for (String[] slot : new String[][] {{"chest", "belt", "0"}, {"head", "back", "0"}, {"chest", "back", "1"}, {"chest", "back", "-1"}}) {
            // Field order: sync id, villager id, group, slot name (each string written with a 32
            // limit), index, then a 0 byte and false.
            ClientPlayNetworking.send(MCAEquipmentCompat.TRINKET_CLICK, new class_2540().method_10804(syncId).method_10804(s.villager.method_5628())
                    .method_10788(slot[0], 32).method_10788(slot[1], 32).method_10804(Integer.parseInt(slot[2])).writeByte(0).writeBoolean(false));
        }
        // The backpack never left the cursor, so every forged target was rejected.
        assertEquals("1x standard", describe(s.cursor()));
        assertTrue(back(s.villager).method_5438(0).method_7960());
    }
}
