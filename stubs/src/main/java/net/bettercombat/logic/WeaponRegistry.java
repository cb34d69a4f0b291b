// Stand-in for Better Combat's WeaponRegistry (found by name by the mod): weapon attributes by item id, as Better
// Combat loads them from the weapon_attributes data files (the host registers them here).
package net.bettercombat.logic;

import java.util.HashMap;
import java.util.Map;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class WeaponRegistry {
    private static final Map<class_2960, WeaponAttributes> ATTRIBUTES = new HashMap<>();

    private WeaponRegistry() {
    }

    public static void register(class_2960 itemId, WeaponAttributes attributes) {
        ATTRIBUTES.put(itemId, attributes);
    }

    /** The stack's attributes, or null for an item without any. */
    public static WeaponAttributes getAttributes(class_1799 stack) {
        return ATTRIBUTES.get(class_7923.field_41178.method_10221(stack.method_7909()));
    }
}
