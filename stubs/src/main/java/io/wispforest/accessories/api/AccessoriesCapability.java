// Stand-in for Accessories' AccessoriesCapability: an entity's accessory containers, only what this mod calls.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.impl.AccessoriesCapabilityImpl;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.class_1309;

public interface AccessoriesCapability {
    /** The entity's capability, or null when it has no accessory slots. */
    static AccessoriesCapability get(class_1309 entity) {
        return AccessoriesCapabilityImpl.of(entity);
    }

    static Optional<AccessoriesCapability> getOptionally(class_1309 entity) {
        return Optional.ofNullable(get(entity));
    }

    class_1309 entity();

    AccessoriesHolder getHolder();

    /** Slot name to container. */
    Map<String, AccessoriesContainer> getContainers();

    /** Every non-empty equipped (non-cosmetic) stack with its slot. */
    List<SlotEntryReference> getAllEquipped(boolean recursiveStackLookup);

    /** Brings every container up to date (see AccessoriesContainer.update). */
    void updateContainers();
}
