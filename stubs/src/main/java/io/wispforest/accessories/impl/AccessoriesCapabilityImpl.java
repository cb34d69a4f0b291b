// Stand-in for Accessories' capability implementation: entities get one when the host attaches a holder.
package io.wispforest.accessories.impl;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.AccessoriesHolder;
import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

public class AccessoriesCapabilityImpl implements AccessoriesCapability {
    private static final Map<class_1309, AccessoriesCapabilityImpl> BY_ENTITY = Collections.synchronizedMap(new WeakHashMap<>());

    private final class_1309 entity;
    private final AccessoriesHolderImpl holder;

    private AccessoriesCapabilityImpl(class_1309 entity, AccessoriesHolderImpl holder) {
        this.entity = entity;
        this.holder = holder;
    }

    /** Gives the entity accessory slots backed by the holder; returns its capability. */
    public static AccessoriesCapabilityImpl attach(class_1309 entity, AccessoriesHolderImpl holder) {
        AccessoriesCapabilityImpl capability = new AccessoriesCapabilityImpl(entity, holder);
        BY_ENTITY.put(entity, capability);
        return capability;
    }

    public static AccessoriesCapabilityImpl of(class_1309 entity) {
        return entity == null ? null : BY_ENTITY.get(entity);
    }

    @Override
    public class_1309 entity() {
        return entity;
    }

    @Override
    public AccessoriesHolder getHolder() {
        return holder;
    }

    @Override
    public Map<String, AccessoriesContainer> getContainers() {
        return holder.getSlotContainers();
    }

    /** No stack holds nested accessories here, so recursiveStackLookup finds nothing more. */
    @Override
    public List<SlotEntryReference> getAllEquipped(boolean recursiveStackLookup) {
        List<SlotEntryReference> equipped = new ArrayList<>();
        for (AccessoriesContainer container : getContainers().values()) {
            ExpandedSimpleContainer accessories = container.getAccessories();
            for (int i = 0; i < accessories.method_5439(); i++) {
                class_1799 stack = accessories.method_5438(i);
                if (!stack.method_7960()) {
                    equipped.add(new SlotEntryReference(new SlotReference(entity, container.getSlotName(), i), stack));
                }
            }
        }
        return equipped;
    }

    @Override
    public void updateContainers() {
        for (AccessoriesContainer container : getContainers().values()) {
            container.update();
        }
    }
}
