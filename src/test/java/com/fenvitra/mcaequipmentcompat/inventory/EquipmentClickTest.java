/*
 * Sends equipment-slot clicks through the panel, and also as raw EQUIPMENT_CLICK packets, then
 * checks what the server does with each: place, take back, swap, shift-move or refuse. A held
 * stack is first picked from the hotbar at handler slot 54, and a stack placed by hand becomes
 * locked. A handled click draws a state sync and a cursor sync, so a rejected request shows up as
 * only the client's own packet in the record.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** Clicks on the villager's equipment slots in the panel (EQUIPMENT_CLICK). */
class EquipmentClickTest {
    static final class_1304 MAIN = class_1304.field_6173;

    /**
     * Builds the request the way the panel does: a varint sync id, a varint entity id, a byte slot
     * ordinal, then a zero byte and a false flag, the same layout Manual.equip writes.
     */
    static void click(int syncId, int entityId, int ordinal) {
        ClientPlayNetworking.send(MCAEquipmentCompat.EQUIPMENT_CLICK,
                new class_2540().method_10804(syncId).method_10804(entityId).writeByte(ordinal).writeByte(0).writeBoolean(false));
    }

    @Test
    void aLockedItemTakenBackLeavesTheSlotUnlocked() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_SWORD));
        s.clickSlot(54, 0);
        s.clickPanel(MAINHAND, 0);

        // A second click with an empty cursor takes the locked sword back.
        s.clickPanel(MAINHAND, 0);
        assertEquals("1x iron_sword", describe(s.cursor()));
        assertTrue(s.worn(MAIN).method_7960());
        assertFalse(s.locked(MAIN));
    }

    @Test
    void aSingleItemSwapsWithTheLockedOneButALargerStackDoesNot() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_SWORD), new class_1799(class_1802.STICK, 2));
        s.clickSlot(54, 0);
        s.clickPanel(MAINHAND, 0);
        s.clickSlot(55, 0);

        // The cursor holds both sticks, so this click leaves the locked sword in place.
        s.clickPanel(MAINHAND, 0);
        assertEquals("1x iron_sword", describe(s.worn(MAIN)));
        // A right click on the now empty slot 55 puts one stick back. That leaves a single stick
        // on the cursor to swap with the sword.
        s.clickSlot(55, 1);
        s.clickPanel(MAINHAND, 0);
        assertEquals("1x stick", describe(s.worn(MAIN)));
        assertEquals("1x iron_sword", describe(s.cursor()));
        assertTrue(s.locked(MAIN));
    }

    @Test
    void automaticEquipmentCannotBeTakenButACursorItemReplacesAndLocksIt() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.CARVED_PUMPKIN));
        s.villager.method_5673(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        s.host.settle();

        // An empty cursor cannot take off the automatically worn helmet.
        s.clickPanel(HEAD, 0);
        assertTrue(s.cursor().method_7960());
        s.clickSlot(54, 0);
        s.clickPanel(HEAD, 0);
        assertEquals("1x carved_pumpkin", describe(s.worn(class_1304.field_6169)));
        assertTrue(s.locked(class_1304.field_6169));
    }

    @Test
    void shiftMovesALockedStackIntoThePlayersInventoryAsFarAsItFits() {
        VillagerScreenHost s = new VillagerScreenHost();
        // Thirty-four bread stacks fill inventory slots 0 to 33 and the 60 sticks land in slot 34,
        // so slot 35 is the only empty one.
        for (int i = 0; i < 34; i++) {
            s.host.give(new class_1799(class_1802.BREAD, 64));
        }
        s.host.give(new class_1799(class_1802.STICK, 60));
        ManualEquipment.setEquippedStack(s.villager, MAIN, new class_1799(class_1802.STICK, 10));
        ManualEquipment.setEquippedStack(s.villager, class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        // Sets both slots' lock bits, one bit per slot ordinal.
        ManualEquipment.setMask(s.villager, 1 << MAIN.ordinal() | 1 << class_1304.field_6169.ordinal());
        s.holdShift();

        s.clickPanel(HEAD, 0);
        assertTrue(s.worn(class_1304.field_6169).method_7960());
        assertFalse(s.locked(class_1304.field_6169));
        assertEquals("1x iron_helmet", describe(s.host.player.method_31548().method_5438(35)));
        // Slot 34 takes only 4 more sticks (60 to 64) and no slot is free, so 6 of the 10 sticks
        // stay worn.
        s.clickPanel(MAINHAND, 0);
        assertEquals("6x stick", describe(s.worn(MAIN)));
        assertEquals("64x stick", describe(s.host.player.method_31548().method_5438(34)));
        // With nothing left free, a second shift-click moves nothing and keeps the lock.
        s.clickPanel(MAINHAND, 0);
        assertEquals("6x stick", describe(s.worn(MAIN)));
        assertTrue(s.locked(MAIN));
    }

    @Test
    void aWrongItemForTheSlotStaysOnTheCursorWithAMessageAndANotice() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_HELMET));
        s.clickSlot(54, 0);

        s.clickPanel(CHEST, 0);
        String invalid = text("message.mca-equipment-compat.invalid_equipment_slot");
        // The refusal is drawn on the screen as a notice, besides arriving as a chat message.
        assertTrue(s.host.render(0, 0).stream().anyMatch(call -> call.startsWith("text \"" + invalid + "\"")));
        assertEquals(List.of(invalid), s.messages());
        assertEquals("1x iron_helmet", describe(s.cursor()));
        assertTrue(s.worn(class_1304.field_6174).method_7960());
    }

    @Test
    void aStaleSyncIdAnotherEntityABadOrdinalOrAChildChangeNothing() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_SWORD));
        s.clickSlot(54, 0);
        int syncId = s.host.player.field_7512.field_7763;
        int id = s.villager.method_5628();
        s.host.packets.clear();

        // The four requests are a wrong sync id, a wrong entity id, and the bad ordinals 6 and
        // 255, each sent with the sword on the cursor.
        for (int[] packet : new int[][] {{syncId + 1, id, 0}, {syncId, id + 1, 0}, {syncId, id, 6}, {syncId, id, 255}}) {
            click(packet[0], packet[1], packet[2]);
        }
        assertEquals(4, s.host.packets.size()); // no state or cursor sync answered
        assertEquals("1x iron_sword", describe(s.cursor()));
        s.villager.setAgeState(AgeState.CHILD);
        s.host.packets.clear();
        // A child villager ignores even a valid main-hand click: only the request itself is
        // recorded and the hand stays empty.
        click(syncId, id, 0);
        assertEquals(1, s.host.packets.size());
        assertTrue(s.worn(MAIN).method_7960());
    }
}
