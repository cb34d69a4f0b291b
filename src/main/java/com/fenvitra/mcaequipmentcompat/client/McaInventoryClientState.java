/*
 * Keeps, on the client, the last inventory-open data the server sent: a sync id, an entity id and
 * a manual equipment mask. receive applies the mask to the villager in the client world. If the
 * open screen already has the same sync id, receive hands the data to that screen at once;
 * otherwise the data waits until a screen calls consume with that sync id.
 * receiveManualEquipmentMask updates the open screen, or the waiting entry when both ids match.
 * All state is static and shared by these methods.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class McaInventoryClientState {
    /**
     * -1 marks that nothing is pending, so consume returns null for every real sync id.
     */
    private static int pendingSyncId = -1;
    private static int pendingEntityId = -1;
    private static int pendingManualEquipmentMask;
    private static long pendingAt;

    private McaInventoryClientState() {
    }

    public static void receive(int syncId, int entityId, int manualEquipmentMask) {
        pendingSyncId = syncId;
        pendingEntityId = entityId;
        pendingManualEquipmentMask = manualEquipmentMask;
        pendingAt = System.currentTimeMillis();
        applyMaskToEntity(entityId, manualEquipmentMask);

        class_437 screen = class_310.method_1551().field_1755;
        // Once the matching screen has the data, the entry is cleared, so a later consume for this
        // sync id finds nothing.
        if (screen instanceof McaEquipmentScreenBridge bridge
                && bridge.mcaequipment$getSyncId() == syncId) {
            bridge.mcaequipment$setVillagerInventory(syncId, entityId, manualEquipmentMask);
            clear();
        }
    }

    public static void receiveManualEquipmentMask(int syncId, int entityId, int manualEquipmentMask) {
        applyMaskToEntity(entityId, manualEquipmentMask);
        class_437 screen = class_310.method_1551().field_1755;
        if (screen instanceof McaEquipmentScreenBridge bridge
                && bridge.mcaequipment$getSyncId() == syncId) {
            bridge.mcaequipment$setManualEquipmentMask(syncId, entityId, manualEquipmentMask);
            return;
        }

        // Both ids must match, so a mask for another container or villager never overwrites the
        // waiting one.
        if (pendingSyncId == syncId && pendingEntityId == entityId) {
            pendingManualEquipmentMask = manualEquipmentMask;
        }
    }

    public static PendingState consume(int syncId) {
        if (pendingSyncId != syncId) {
            return null;
        }

        // Example: received at t=1000 and consumed at t=6500 gives 5500 > 5000, so the entry is
        // dropped and null returned; exactly 5000 ms still passes.
        if (System.currentTimeMillis() - pendingAt > 5000L) {
            clear();
            return null;
        }

        PendingState state = new PendingState(pendingEntityId, pendingManualEquipmentMask);
        clear();
        return state;
    }

    private static void applyMaskToEntity(int entityId, int manualEquipmentMask) {
        class_310 client = class_310.method_1551();
        // Does nothing when no world is loaded or the id does not resolve to an MCA villager.
        if (client.field_1687 != null && client.field_1687.method_8469(entityId) instanceof VillagerEntityMCA villager) {
            ManualEquipment.setMask(villager, manualEquipmentMask);
        }
    }

    private static void clear() {
        pendingSyncId = -1;
        pendingEntityId = -1;
        pendingManualEquipmentMask = 0;
        pendingAt = 0L;
    }

    public record PendingState(int entityId, int manualEquipmentMask) {
    }
}
