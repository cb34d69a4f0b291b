/*
 * Drives shift-clicks on player slots of the villager screen, and the raw QUICK_EQUIP packet, to
 * check where a single item lands. Possible targets are the armour or hand slot with a lock, a
 * trinket slot, the head cosmetic slot, or the villager's container. Each test builds a
 * VillagerScreenHost whose given stacks are then read from slot 54 onward, calls holdShift before
 * clicking, and inspects worn, locked, slot and the recorded packets. The glider helper registers
 * a test item and tags it so that it is refused.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost.describe;
import static com.fenvitra.mcaequipmentcompat.inventory.OpenInventoryTest.back;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.client.VillagerScreenHost;
import com.tiviacz.travelersbackpack.TravelersBackpack;
import dev.emi.trinkets.api.TrinketsApi;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** A shift-click on a player slot equips one item on the villager where a player would wear it (QUICK_EQUIP). */
class QuickEquipTest {
    /** A glider (vc_gliders:gliders), which only players may wear. */
    static class_1792 glider() {
        // The registry check makes the helper idempotent: a second call returns the item already
        // registered instead of registering the id again.
        class_2960 id = new class_2960("vc_gliders", "glider");
        if (!class_7923.field_41178.method_10250(id)) {
            // Registers the item and adds it to the vc_gliders:gliders tag in one step, since the
            // tag is what marks it as wearable only by players.
            class_7923.field_41178.tag(class_6862.method_40092(class_7924.field_41197, new class_2960("vc_gliders", "gliders")),
                    class_2378.method_10230(class_7923.field_41178, id, new class_1792(new class_1792.class_1793())));
        }
        return class_7923.field_41178.method_10223(id);
    }

    /**
     * Reads the cosmetic slot of the given trinket group on the server villager. orElseThrow fails
     * the test when the villager has no Trinkets component.
     */
    static class_1263 cosmetic(VillagerScreenHost s, String group) {
        return TrinketsApi.getTrinketComponent(s.villager).orElseThrow().getInventory().get(group).get("cosmetic");
    }

    @Test
    void aShiftClickedStackPutsOneItemOnTheHeadAndLocksIt() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.CARVED_PUMPKIN, 3));
        s.holdShift();
        // Drops the packets sent while opening, so the assertion below sees only the traffic of
        // this one click.
        s.host.packets.clear();

        s.clickSlot(54, 0);
        // The client request comes first and the server's state sync follows it; no other packets
        // are sent.
        assertEquals(List.of("C->S mca-equipment-compat:quick_equip", "S->C mca-equipment-compat:equipment_state_sync"), s.host.packets);
        assertEquals("1x carved_pumpkin", describe(s.worn(class_1304.field_6169)));
        assertTrue(s.locked(class_1304.field_6169));
        // Only one item is moved: 3 pumpkins become 1 worn on the head plus 2 left in the slot.
        assertEquals("2x carved_pumpkin", describe(s.slot(54)));
    }

    @Test
    void aShieldGoesToTheOffhandAWeaponToTheMainHandAndABackpackToItsTrinketSlot() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.SHIELD), new class_1799(class_1802.IRON_SWORD),
                new class_1799(TravelersBackpack.STANDARD));
        s.holdShift();

        // Slots 54, 55 and 56 hold the shield, sword and backpack in the order given to the
        // constructor, and each single-item stack must leave its slot completely.
        for (int slot = 54; slot < 57; slot++) {
            s.clickSlot(slot, 0);
            assertTrue(s.slot(slot).method_7960());
        }
        assertEquals("1x shield", describe(s.worn(class_1304.field_6171)));
        assertEquals("1x iron_sword", describe(s.worn(class_1304.field_6173)));
        assertEquals("1x standard", describe(back(s.villager).method_5438(0)));
        // Hand slots get locks just as the head does. The backpack goes to a trinket slot, which
        // has no lock to check.
        assertTrue(s.locked(class_1304.field_6171) && s.locked(class_1304.field_6173));
    }

    @Test
    void aHelmetForALockedHeadGoesToTheHeadCosmeticSlot() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_HELMET), new class_1799(class_1802.DIAMOND_HELMET));
        s.holdShift();

        s.clickSlot(54, 0);
        // The head is already locked by the first helmet, so the second helmet does not replace
        // it.
        s.clickSlot(55, 0);
        assertTrue(s.locked(class_1304.field_6169));
        assertEquals("1x iron_helmet", describe(s.worn(class_1304.field_6169)));
        assertEquals("1x diamond_helmet", describe(cosmetic(s, "head").method_5438(0)));
        assertTrue(s.slot(55).method_7960());
    }

    @Test
    void whatNoVillagerSlotTakesGoesToTheContainerButABlockedAccessoryIsClaimedAndKept() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.STICK), new class_1799(class_1802.IRON_HELMET),
                new class_1799(class_1802.IRON_HELMET), new class_1799(class_1802.IRON_HELMET), new class_1799(glider()));
        s.holdShift();

        // Clicks slots 54 to 57 in turn. The stick and the fourth helmet go to container slots 0
        // and 1; the second helmet goes to the head and the third to the head cosmetic.
        for (int slot = 54; slot < 58; slot++) {
            s.clickSlot(slot, 0);
        }
        assertEquals("1x stick", describe(s.villager.method_35199().method_5438(0)));
        assertEquals("1x iron_helmet", describe(cosmetic(s, "head").method_5438(0)));
        assertEquals("1x iron_helmet", describe(s.villager.method_35199().method_5438(1)));
        s.host.packets.clear();
        // The glider is claimed rather than falling through to the container. The request still
        // goes out, but the stack stays in slot 58 and exactly one message is shown.
        s.clickSlot(58, 0);
        assertEquals("C->S mca-equipment-compat:quick_equip", s.host.packets.get(0));
        assertEquals("1x glider", describe(s.slot(58)));
        assertEquals(1, s.messages().size());
    }

    @Test
    void aSlotOfTheVillagersOwnInventoryOrBeyondTheMenuIsNoSource() {
        VillagerScreenHost s = new VillagerScreenHost(new class_1799(class_1802.IRON_HELMET));
        // Without shift these are plain cursor clicks: the helmet is picked up from slot 54 and
        // put into slot 0.
        s.clickSlot(54, 0);
        s.clickSlot(0, 0);

        for (int slot : new int[] {0, 63}) {
            // The packet carries the open menu's sync id, the villager's id and the source slot,
            // in that order. It is sent for slot 0, which now holds the helmet, and for slot 63.
            ClientPlayNetworking.send(MCAEquipmentCompat.QUICK_EQUIP, new class_2540().method_10804(s.host.player.field_7512.field_7763)
                    .method_10804(s.villager.method_5628()).method_10804(slot));
        }
        // Neither forged request equips anything, so the head stays empty.
        assertTrue(s.worn(class_1304.field_6169).method_7960());
    }
}
