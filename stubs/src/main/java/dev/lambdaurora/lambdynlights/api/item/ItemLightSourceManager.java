// Stand-in for LambDynamicLights' ItemLightSourceManager: only passed through to EntityLuminance.getLuminance.
package dev.lambdaurora.lambdynlights.api.item;

public interface ItemLightSourceManager {
}
