// Stand-in for Accessories' capability implementation: entities get one when the host attaches a holder. On an
// entity's death it takes the entity's accessory stacks, hands them to OnDeathCallback and drops what that leaves.
package io.wispforest.accessories.impl;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.AccessoriesHolder;
import io.wispforest.accessories.api.events.OnDeathCallback;
import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1263;
import net.minecraft.class_1282;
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

    /**
     * Server side, before the entity's own death drops: its containers are emptied, their equipped and cosmetic
     * stacks go to OnDeathCallback as a mutable list, and what is left in the list drops unless the answer is FALSE.
     */
    public static void onDeath(class_1309 entity, class_1282 source) {
        AccessoriesCapabilityImpl capability = of(entity);
        if (capability == null) {
            return;
        }
        List<class_1799> stacks = new ArrayList<>();
        for (AccessoriesContainer container : capability.getContainers().values()) {
            for (class_1263 inventory : List.of(container.getAccessories(), container.getCosmeticAccessories())) {
                for (int i = 0; i < inventory.method_5439(); i++) {
                    if (!inventory.method_5438(i).method_7960()) {
                        stacks.add(inventory.method_5438(i));
                        inventory.method_5447(i, class_1799.field_8037);
                    }
                }
            }
        }
        if (OnDeathCallback.EVENT.invoker().shouldDrop(TriState.DEFAULT, entity, capability, source, stacks) != TriState.FALSE) {
            stacks.forEach(entity::method_5775);
        }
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
