/*
 * Shows a player the translated message for a blocked accessory's reason, with the overlay flag
 * set. Warnings are throttled per player UUID to one per 20 ticks of world time.
 */
package com.fenvitra.mcaequipmentcompat.compat.accessory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

/**
 * Emite mensajes comprensibles cuando un accesorio bloqueado intenta colocarse
 * en un villager MCA.
 */
public final class AccessoryCompatibilityMessages {
    private static final long COOLDOWN_TICKS = 20L;
    private static final Map<UUID, Long> LAST_WARNING_TICK = new ConcurrentHashMap<>();

    private AccessoryCompatibilityMessages() {}

    public static void warnBlocked(class_1657 player, AccessoryCompatibility compatibility) {
        if (player == null || compatibility == null || !compatibility.isBlocked()) {
            return;
        }

        AccessoryBlockReason reason = compatibility.blockReason();
        if (reason == null) {
            // A blocked result without a reason falls back to the safety message.
            reason = AccessoryBlockReason.SAFETY;
        }

        // With no world, the time reads as 0.
        long tick = player.method_37908() == null ? 0L : player.method_37908().method_8510();
        UUID id = player.method_5667();
        Long previous = LAST_WARNING_TICK.get(id);

        // Example: a warning at tick 100 suppresses one at tick 115 (difference 15 < 20), but one
        // at tick 120 is shown.
        if (previous != null && tick - previous < COOLDOWN_TICKS) {
            return;
        }

        LAST_WARNING_TICK.put(id, tick);
        player.method_7353(class_2561.method_43471(reason.translationKey()), true);
    }
}
