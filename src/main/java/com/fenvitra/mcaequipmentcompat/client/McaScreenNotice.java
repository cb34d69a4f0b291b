/*
 * Holds one static notice with a 2.2-second expiry. show replaces any earlier notice and restarts
 * the timer, and current returns the notice until it lapses, clearing it then.
 */
package com.fenvitra.mcaequipmentcompat.client;

import net.minecraft.class_2561;

public final class McaScreenNotice {
    private static final long DISPLAY_TIME_MS = 2200L;
    private static class_2561 message;
    private static long expiresAt;

    private McaScreenNotice() {
    }

    public static void show(class_2561 text) {
        // A null text leaves the current notice untouched.
        if (text == null) {
            return;
        }

        message = text;
        expiresAt = System.currentTimeMillis() + DISPLAY_TIME_MS;
    }

    public static class_2561 current() {
        if (message == null || System.currentTimeMillis() > expiresAt) {
            message = null;
            expiresAt = 0L;
            return null;
        }

        return message;
    }

    public static void clear() {
        message = null;
        expiresAt = 0L;
    }
}
