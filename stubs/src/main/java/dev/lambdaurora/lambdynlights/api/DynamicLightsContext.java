// Stand-in for LambDynamicLights' DynamicLightsContext: only the members this mod calls.
// A public class (not a hidden implementation) because the mod reaches entityLightSourceManager() by reflection.
package dev.lambdaurora.lambdynlights.api;

import dev.lambdaurora.lambdynlights.api.entity.EntityLightSourceManager;

public class DynamicLightsContext {
    private final EntityLightSourceManager entityLightSourceManager;

    public DynamicLightsContext(EntityLightSourceManager entityLightSourceManager) {
        this.entityLightSourceManager = entityLightSourceManager;
    }

    public EntityLightSourceManager entityLightSourceManager() {
        return entityLightSourceManager;
    }
}
