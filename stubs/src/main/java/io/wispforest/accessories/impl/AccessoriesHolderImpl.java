// Stand-in for Accessories' AccessoriesHolderImpl: an entity's containers by slot name, and the stacks that
// no longer fit any slot (invalidStacks), waiting to be handed back.
package io.wispforest.accessories.impl;

import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.AccessoriesHolder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1799;

public class AccessoriesHolderImpl implements AccessoriesHolder {
    public final List<class_1799> invalidStacks = new ArrayList<>();
    private final Map<String, AccessoriesContainer> containers = new LinkedHashMap<>();

    @Override
    public Map<String, AccessoriesContainer> getSlotContainers() {
        return containers;
    }

    /** Adds (or replaces) the container for a slot type with the given number of slots. */
    public AccessoriesContainerImpl addContainer(String slotName, int size) {
        AccessoriesContainerImpl container = new AccessoriesContainerImpl(slotName, size);
        containers.put(slotName, container);
        return container;
    }
}
