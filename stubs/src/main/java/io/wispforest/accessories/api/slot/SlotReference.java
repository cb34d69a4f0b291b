// Stand-in for Accessories' SlotReference: one equipped-accessory slot of an entity, read and written live.
package io.wispforest.accessories.api.slot;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

public record SlotReference(class_1309 entity, String slotName, int slot) {
    private AccessoriesContainer container() {
        AccessoriesCapability capability = AccessoriesCapability.get(entity);
        return capability == null ? null : capability.getContainers().get(slotName);
    }

    public class_1799 getStack() {
        AccessoriesContainer container = container();
        if (container == null || slot < 0 || slot >= container.getAccessories().method_5439()) {
            throw new IllegalStateException("No accessory slot " + createSlotPath());
        }
        return container.getAccessories().method_5438(slot);
    }

    /** Returns whether the slot exists and now holds the stack. */
    public boolean setStack(class_1799 stack) {
        AccessoriesContainer container = container();
        if (container == null || slot < 0 || slot >= container.getAccessories().method_5439()) {
            return false;
        }
        container.getAccessories().method_5447(slot, stack);
        container.markChanged();
        return true;
    }

    public String createSlotPath() {
        return slotName + "/" + slot;
    }
}
