// Stand-in for Trinkets' SlotGroup: a named group (head, chest, ...) of slot types.
package dev.emi.trinkets.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Trinkets' SlotGroup, it keeps no slot id or order.
 */
public final class SlotGroup {
    private final String name;
    private final Map<String, SlotType> slots = new LinkedHashMap<>();

    public SlotGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SlotGroup addSlot(SlotType type) {
        slots.put(type.getName(), type);
        return this;
    }

    public Map<String, SlotType> getSlots() {
        return Collections.unmodifiableMap(slots);
    }
}
