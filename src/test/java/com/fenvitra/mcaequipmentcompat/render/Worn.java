package com.fenvitra.mcaequipmentcompat.render;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import dev.emi.trinkets.api.SlotType;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import standin.host.GameHost;

/** Fixtures: items of the other mods by id, trinkets worn (and synced, as Trinkets does), what a client entity draws. */
final class Worn {
    private Worn() {
    }

    static class_1799 item(String id) {
        return new class_1799(class_7923.field_41178.method_10223(new class_2960(id)));
    }

    static void trinket(class_1309 entity, String group, String slot, class_1799 stack) {
        TrinketInventory inventory = TrinketsApi.getTrinketComponent(entity).orElseThrow().getInventory().get(group).get(slot);
        inventory.method_5447(0, stack);
        inventory.markUpdate();
    }

    /** A slot a data pack gives the entity beyond the mod's own entity data. */
    static TrinketInventory extraSlot(class_1309 entity, String group, String name, int amount) {
        TrinketComponent component = TrinketsApi.getTrinketComponent(entity).orElseThrow();
        TrinketInventory inventory = new TrinketInventory(new SlotType(group, name, 0, amount,
                new class_2960("trinkets", "gui/slots/" + name), Set.of(), Set.of()), component);
        component.getInventory().computeIfAbsent(group, g -> new LinkedHashMap<>()).put(name, inventory);
        return inventory;
    }

    /** What the client's copy of the entity draws. */
    static List<String> drawn(GameHost host, class_1297 entity) {
        return host.renderEntity(host.clientCopy((class_1309) entity));
    }
}
