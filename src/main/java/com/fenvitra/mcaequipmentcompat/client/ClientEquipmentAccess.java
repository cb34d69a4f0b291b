/*
 * Marks, per thread, that a villager equipment read is going through getRealEquippedStack, which
 * isRealEquipmentRead reports while that read is in progress.
 */
package com.fenvitra.mcaequipmentcompat.client;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1304;
import net.minecraft.class_1799;

/**
 * Tracks nested reads of a villager's real equipment so hooks can tell them apart from
 * ordinary equipment reads.
 */
public final class ClientEquipmentAccess {
    private static final ThreadLocal<Integer> REAL_EQUIPMENT_READ_DEPTH = ThreadLocal.withInitial(() -> 0);

    private ClientEquipmentAccess() {
    }

    public static boolean isRealEquipmentRead() {
        return REAL_EQUIPMENT_READ_DEPTH.get() > 0;
    }

    /**
     * Raises the depth around the read and restores it in finally, so an exception cannot leave it
     * raised. Nested calls go 0, 1, 2 and back, and the outermost exit removes the thread-local
     * entry.
     */
    public static class_1799 getRealEquippedStack(VillagerEntityMCA villager, class_1304 slot) {
        int previous = REAL_EQUIPMENT_READ_DEPTH.get();
        REAL_EQUIPMENT_READ_DEPTH.set(previous + 1);
        try {
            return villager.method_6118(slot);
        } finally {
            if (previous == 0) {
                REAL_EQUIPMENT_READ_DEPTH.remove();
            } else {
                REAL_EQUIPMENT_READ_DEPTH.set(previous);
            }
        }
    }
}
