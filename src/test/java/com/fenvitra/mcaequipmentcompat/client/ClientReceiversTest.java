/*
 * Sends server-to-client packets to GameHost's client and checks their effects. OPEN_INVENTORY
 * binds an open villager screen to the equipment panel and lock mask, EQUIPMENT_STATE_SYNC updates
 * locks and the padlock drawing, and CURSOR_SYNC reaches only the menu with its sync id. Whether
 * the panel is present is judged by a single fill call in the render output.
 */
package com.fenvitra.mcaequipmentcompat.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** The client's receivers for OPEN_INVENTORY, EQUIPMENT_STATE_SYNC and CURSOR_SYNC. */
class ClientReceiversTest {
    /**
     * Three VarInts: sync id, entity id, and a mask in which bit n stands for the slot with
     * ordinal n, as 1 << field_6169.ordinal() does.
     */
    static void send(GameHost host, class_2960 channel, int syncId, int entityId, int mask) {
        class_2540 buf = new class_2540().method_10804(syncId).method_10804(entityId).method_10804(mask);
        ServerPlayNetworking.send(host.player, channel, buf);
    }

    /**
     * A positive id first opens a new generic 9x3 screen with that sync id; 0 keeps the current
     * screen.
     */
    static boolean panelDrawn(GameHost host, int newScreenSyncId) {
        if (newScreenSyncId > 0) {
            host.client.method_1507(new class_476(new class_1707(class_3917.GENERIC_9X3, newScreenSyncId, host.clientPlayer.method_31548(),
                    new class_1277(27), 3), host.clientPlayer.method_31548(), class_2561.literal("Villager")));
        }
        return host.render(0, 0).contains("fill 97,39 123,163 B0101010");
    }

    @Test
    void openInventoryBindsTheOpenScreenOfItsSyncIdButNotOneOpenedFiveSecondsLater() throws InterruptedException {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);

        // Screen 42 is open before the packet, so the packet binds it and the lock reaches the
        // client copy.
        assertFalse(panelDrawn(host, 42));
        send(host, MCAEquipmentCompat.OPEN_INVENTORY, 42, villager.method_5628(), 1 << class_1304.field_6169.ordinal());
        assertTrue(panelDrawn(host, 0));
        assertTrue(ManualEquipment.isLocked(host.clientCopy(villager), class_1304.field_6169));
        send(host, MCAEquipmentCompat.OPEN_INVENTORY, 43, villager.method_5628(), 0);
        // For id 43 the packet comes first and the screen opens 5.1 seconds later, which is too
        // late to be bound.
        Thread.sleep(5100);
        assertFalse(panelDrawn(host, 43));
    }

    @Test
    void stateAndCursorSyncsReachTheEntityAndOnlyTheMenuOfTheirSyncId() {
        VillagerScreenHost s = new VillagerScreenHost();
        s.villager.method_5673(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        s.host.settle();
        int syncId = s.host.player.field_7512.field_7763;
        assertTrue(s.host.render(0, 0).contains("fill 112,53 116,54 FF202020")); // the padlock of automatic equipment

        send(s.host, MCAEquipmentCompat.EQUIPMENT_STATE_SYNC, syncId, s.villager.method_5628(), 1 << class_1304.field_6169.ordinal());
        assertTrue(ManualEquipment.isLocked(s.host.clientCopy(s.villager), class_1304.field_6169));
        assertFalse(s.host.render(0, 0).contains("fill 112,53 116,54 FF202020"));

        // Each cursor stack has a count equal to its id; a final count of syncId shows that the
        // packet for syncId + 1 was ignored.
        for (int id : new int[] {syncId, syncId + 1}) {
            ServerPlayNetworking.send(s.host.player, MCAEquipmentCompat.CURSOR_SYNC,
                    new class_2540().method_10804(id).method_10793(new class_1799(class_1802.STICK, id)));
        }
        assertEquals(syncId, s.host.clientPlayer.field_7512.method_34255().method_7947());
    }
}
