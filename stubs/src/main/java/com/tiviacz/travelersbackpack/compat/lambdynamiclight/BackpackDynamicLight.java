// Stand-in for Traveler's Backpack's LambDynamicLights initializer: registers the backpack luminance for players.
// A mixin of the mod injects at the TAIL of the registration lambda, lambda$onInitializeDynamicLights$0(context),
// so that lambda must stay the first and only lambda here and capture nothing (static).
package com.tiviacz.travelersbackpack.compat.lambdynamiclight;

import dev.lambdaurora.lambdynlights.api.DynamicLightsContext;
import dev.lambdaurora.lambdynlights.api.DynamicLightsInitializer;

import net.minecraft.class_1299;

public class BackpackDynamicLight implements DynamicLightsInitializer {
    @Override
    public void onInitializeDynamicLights(DynamicLightsContext context) {
        context.entityLightSourceManager().onRegisterEvent().register(registerContext -> {
            registerContext.register(class_1299.PLAYER, BackpackEntityLuminance.INSTANCE);
        });
    }

    @Override
    public void onInitializeDynamicLights() {
    }
}
