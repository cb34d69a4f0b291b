// Stand-in for Accessories' container implementation: equipped and cosmetic stacks of one slot type,
// per-slot render toggles, and a changed flag that update() clears.
package io.wispforest.accessories.impl;

import io.wispforest.accessories.api.AccessoriesContainer;

public class AccessoriesContainerImpl implements AccessoriesContainer {
    private final String slotName;
    private final ExpandedSimpleContainer accessories;
    private final ExpandedSimpleContainer cosmetics;
    private final boolean[] renderOptions;
    private boolean changed;
    private int updates;

    public AccessoriesContainerImpl(String slotName, int size) {
        this.slotName = slotName;
        this.accessories = new ExpandedSimpleContainer(size);
        this.cosmetics = new ExpandedSimpleContainer(size);
        this.renderOptions = new boolean[size];
        java.util.Arrays.fill(renderOptions, true);
    }

    @Override
    public String getSlotName() {
        return slotName;
    }

    @Override
    public ExpandedSimpleContainer getAccessories() {
        return accessories;
    }

    @Override
    public ExpandedSimpleContainer getCosmeticAccessories() {
        return cosmetics;
    }

    @Override
    public boolean shouldRender(int index) {
        return index >= 0 && index < renderOptions.length && renderOptions[index];
    }

    public void setShouldRender(int index, boolean render) {
        renderOptions[index] = render;
    }

    @Override
    public void markChanged() {
        changed = true;
    }

    /**
     * In this stub update only clears the changed flag and counts the update; Accessories' own
     * update also resizes the container to its slot type's current size and moves stacks that no
     * longer fit aside.
     */
    @Override
    public void update() {
        if (changed) {
            changed = false;
            updates++;
        }
    }
}
