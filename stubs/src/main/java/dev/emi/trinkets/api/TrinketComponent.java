// Stand-in for Trinkets' TrinketComponent: the trinket inventories of one living entity, by group
// name and slot name, rebuilt from the entity type's slot layout by update().
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

public class TrinketComponent {
    private final class_1309 entity;
    private final Map<String, Map<String, TrinketInventory>> inventory = new LinkedHashMap<>();

    public TrinketComponent(class_1309 entity) {
        this.entity = entity;
    }

    public class_1309 getEntity() {
        return entity;
    }

    public Map<String, Map<String, TrinketInventory>> getInventory() {
        return inventory;
    }

    /**
     * Matches the inventories to the current slot layout: existing inventories are kept (and
     * resized), missing ones are created, and stacks of slots that no longer exist or no longer
     * fit are dropped at the entity (server side only).
     */
    public void update() {
        Map<String, SlotGroup> groups = TrinketsApi.getEntitySlots(entity);
        Map<String, Map<String, TrinketInventory>> rebuilt = new LinkedHashMap<>();
        List<class_1799> overflow = new ArrayList<>();
        for (SlotGroup group : groups.values()) {
            Map<String, TrinketInventory> oldGroup = inventory.get(group.getName());
            Map<String, TrinketInventory> newGroup = new LinkedHashMap<>();
            for (SlotType type : group.getSlots().values()) {
                TrinketInventory existing = oldGroup == null ? null : oldGroup.remove(type.getName());
                if (existing == null) {
                    existing = new TrinketInventory(type, this);
                } else {
                    overflow.addAll(existing.resize(type));
                }
                newGroup.put(type.getName(), existing);
            }
            rebuilt.put(group.getName(), newGroup);
        }
        // What is left in the old maps was not carried over: its slots no longer exist.
        for (Map<String, TrinketInventory> group : inventory.values()) {
            for (TrinketInventory gone : group.values()) {
                overflow.addAll(gone.resize(null));
            }
        }
        inventory.clear();
        inventory.putAll(rebuilt);
        if (!entity.method_37908().field_9236) {
            for (class_1799 stack : overflow) {
                entity.method_5775(stack);
            }
        }
    }
}
