// Stand-in for Trinkets' client initializer (entrypoint "client"): adds its trinket feature renderer to every living
// entity renderer the game builds.
package dev.emi.trinkets;

import dev.emi.trinkets.client.TrinketFeatureRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

public final class TrinketsClient implements ClientModInitializer {
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onInitializeClient() {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) ->
                registrationHelper.register(new TrinketFeatureRenderer(entityRenderer)));
    }
}
