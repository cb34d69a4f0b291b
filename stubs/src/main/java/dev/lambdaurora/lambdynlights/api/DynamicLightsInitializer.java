// Stand-in for LambDynamicLights' DynamicLightsInitializer (entrypoint "lambdynlights:initializer"): only the members this mod calls.
package dev.lambdaurora.lambdynlights.api;

public interface DynamicLightsInitializer {
    void onInitializeDynamicLights(DynamicLightsContext context);

    void onInitializeDynamicLights();
}
