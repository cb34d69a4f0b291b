// Stand-in for LambDynamicLights' client side: once the client has started it runs the "lambdynlights:initializer"
// entrypoints with its context and loads the entity luminances they register; ENTITIES answers an entity's light.
package dev.lambdaurora.lambdynlights;

import dev.lambdaurora.lambdynlights.api.DynamicLightsContext;
import dev.lambdaurora.lambdynlights.api.DynamicLightsInitializer;
import dev.lambdaurora.lambdynlights.api.entity.EntityLightSourceManager;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import standin.loader.StandInLoaderAgent;

public final class LambDynLights implements ClientModInitializer {
    public static final EntityLightSourceManager ENTITIES = new EntityLightSourceManager();

    @Override
    public void onInitializeClient() {
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            DynamicLightsContext context = new DynamicLightsContext(ENTITIES);
            for (DynamicLightsInitializer initializer : StandInLoaderAgent.entrypoints("lambdynlights:initializer", DynamicLightsInitializer.class)) {
                initializer.onInitializeDynamicLights(context);
            }
            ENTITIES.reload();
        });
    }
}
