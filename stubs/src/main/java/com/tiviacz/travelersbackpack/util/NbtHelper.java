// Stand-in for Traveler's Backpack's NbtHelper: reads a key of a backpack stack's NBT, typed by the default value.
package com.tiviacz.travelersbackpack.util;

import com.tiviacz.travelersbackpack.components.RenderInfo;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

public final class NbtHelper {
    private NbtHelper() {
    }

    public static boolean has(class_1799 stack, String key) {
        return !stack.method_7960() && stack.method_7985() && stack.method_7969().method_10545(key);
    }

    // Supported value kinds: Integer, Boolean and RenderInfo (a compound); a missing key gives the default.
    @SuppressWarnings("unchecked")
    public static <T> T getOrDefault(class_1799 stack, String key, T defaultValue) {
        if (!has(stack, key)) {
            return defaultValue;
        }
        class_2487 nbt = stack.method_7969();
        Object value;
        if (defaultValue instanceof Integer) {
            value = nbt.method_10550(key);
        } else if (defaultValue instanceof Boolean) {
            value = nbt.method_10577(key);
        } else if (defaultValue instanceof RenderInfo) {
            value = new RenderInfo(nbt.method_10562(key).method_10553());
        } else {
            throw new IllegalArgumentException("Unsupported NBT value kind for key " + key + ": " + defaultValue);
        }
        return (T) value;
    }
}
