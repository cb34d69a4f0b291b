// Stand-in for Accessories' AccessoriesContainer: one slot type's equipped and cosmetic stacks.
package io.wispforest.accessories.api;

import io.wispforest.accessories.impl.ExpandedSimpleContainer;

public interface AccessoriesContainer {
    String getSlotName();

    ExpandedSimpleContainer getAccessories();

    ExpandedSimpleContainer getCosmeticAccessories();

    boolean shouldRender(int index);

    void markChanged();

    void update();
}
