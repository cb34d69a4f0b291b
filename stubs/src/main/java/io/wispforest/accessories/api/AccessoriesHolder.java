// Stand-in for Accessories' AccessoriesHolder: the per-entity data behind a capability.
package io.wispforest.accessories.api;

import java.util.Map;

public interface AccessoriesHolder {
    Map<String, AccessoriesContainer> getSlotContainers();
}
