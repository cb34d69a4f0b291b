/*
 * Reports whether Better Combat treats a stack as two-handed, reaching its API through reflection
 * so the mod need not be present. The two methods are looked up once, on first use; a failed
 * lookup, or a failed call later, leaves the check off for the rest of the session, and every
 * later call returns false. When the mod is absent, no lookup happens at all.
 */
package com.fenvitra.mcaequipmentcompat.compat.bettercombat;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;

/**
 * Facade reflexiva hacia Better Combat.
 *
 * <p>Se utiliza en: decisiones de renderizado de la mano secundaria de villagers MCA.</p>
 */
public final class BetterCombatCompat {
    /**
     * Read once, when the class loads.
     */
    private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("bettercombat");
    private static boolean initialized;
    private static boolean available;
    private static Method getAttributes;
    private static Method isTwoHanded;

    private BetterCombatCompat() {}

    public static boolean isTwoHanded(class_1799 stack) {
        if (!LOADED || stack == null || stack.method_7960()) {
            return false;
        }

        initialize();
        if (!available) {
            return false;
        }

        try {
            // getAttributes is static, so it is invoked with no receiver; a null result means the
            // stack has no weapon attributes and counts as one-handed.
            Object attributes = getAttributes.invoke(null, stack);
            return attributes != null && Boolean.TRUE.equals(isTwoHanded.invoke(attributes));
        } catch (ReflectiveOperationException | LinkageError exception) {
            // Once a call fails, available stays false and later calls return before invoking
            // anything.
            available = false;
            MCAEquipmentCompat.LOGGER.warn(
                    "Better Combat two-handed compatibility was disabled after an API mismatch",
                    exception
            );
            return false;
        }
    }

    private static synchronized void initialize() {
        if (initialized) {
            return;
        }
        // Set before the lookup so that a failed lookup is not retried on later calls.
        initialized = true;

        try {
            Class<?> registry = Class.forName("net.bettercombat.logic.WeaponRegistry");
            Class<?> attributes = Class.forName("net.bettercombat.api.WeaponAttributes");
            getAttributes = registry.getMethod("getAttributes", class_1799.class);
            isTwoHanded = attributes.getMethod("isTwoHanded");
            available = true;
        } catch (ReflectiveOperationException | LinkageError exception) {
            available = false;
            MCAEquipmentCompat.LOGGER.warn(
                    "Better Combat is installed, but its 1.20.1 weapon API could not be detected. MCA villagers will keep vanilla off-hand rendering.",
                    exception
            );
        }
    }
}
