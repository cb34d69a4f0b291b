// Stand-in for Cosmetic Armor's CosmeticArmor: the cosmetic piece shown over an armor slot, kept in
// the Trinkets "cosmetic" slot of the matching group (head, chest, legs, feet).
package io.github.apace100.cosmetic_armor;

import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

public final class CosmeticArmor {
    private CosmeticArmor() {
    }

    public static class_1799 getCosmeticArmor(class_1309 entity, class_1304 slot) {
        String group = switch (slot) {
            case field_6169 -> "head";
            case field_6174 -> "chest";
            case field_6172 -> "legs";
            case field_6166 -> "feet";
            default -> null;
        };
        TrinketComponent component = group == null ? null : TrinketsApi.getTrinketComponent(entity).orElse(null);
        if (component == null) {
            return class_1799.field_8037;
        }
        Map<String, TrinketInventory> slots = component.getInventory().get(group);
        TrinketInventory cosmetic = slots == null ? null : slots.get("cosmetic");
        if (cosmetic == null) {
            return class_1799.field_8037;
        }
        for (int i = 0; i < cosmetic.method_5439(); i++) {
            class_1799 stack = cosmetic.method_5438(i);
            if (!stack.method_7960()) {
                return stack;
            }
        }
        return class_1799.field_8037;
    }
}
