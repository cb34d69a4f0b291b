/*
 * Adds MCA male and female villager types to the Traveler's Backpack dynamic-light registration,
 * so both use the backpack mod's shared luminance instance. The registration context, the
 * EntityLuminance type and the INSTANCE field are all reached by reflection, because their types
 * are not compiled against here. Any lookup or call failure is logged as a warning instead of
 * being thrown, so the rest of the registration callback still completes.
 */
package com.fenvitra.mcaequipmentcompat.mixin.client;

import com.tiviacz.travelersbackpack.compat.lambdynamiclight.BackpackDynamicLight;
import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;

import fabric.net.conczin.mca.entity.EntitiesMCA;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BackpackDynamicLight.class, remap = false)
public abstract class TravelersBackpackLanternRegistrationMixin {

    /**
     * Runs at the end of the backpack mod's registration lambda, after its own entries, using the
     * context that lambda received.
     */
    @Inject(method = "lambda$onInitializeDynamicLights$0", at = @At("TAIL"), remap = false)
    private static void mcaequipment$registerMcaVillagers(@Coerce Object context, CallbackInfo ci) {
        try {
            Class<?> luminanceType = Class.forName("dev.lambdaurora.lambdynlights.api.entity.luminance.EntityLuminance");
            Class<?> backpackLuminanceClass = Class.forName("com.tiviacz.travelersbackpack.compat.lambdynamiclight.BackpackEntityLuminance");
            Field instanceField = backpackLuminanceClass.getField("INSTANCE");
            Object backpackLuminance = instanceField.get(null);
            // The register call's second argument must be an array whose component type is
            // EntityLuminance, so a one-element array of that exact type is built here rather than
            // an Object[].
            Object luminances = Array.newInstance(luminanceType, 1);
            Array.set(luminances, 0, backpackLuminance);

            // Find the two-argument register method on the registration context
            Method register = null;
            // Parameter types are not known at compile time, so the match uses only the name and a
            // count of two, and the first public method found is taken.
            for (Method method : context.getClass().getMethods()) {
                if (method.getName().equals("register") && method.getParameterCount() == 2) {
                    register = method;
                    break;
                }
            }

            if (register == null) {
                MCAEquipmentCompat.LOGGER.warn("Could not find LambDynamicLights entity luminance registration method; MCA villager backpack lanterns will render but may not emit dynamic light.");
                return;
            }

            // The same one-element array is passed for both villager types, so they share one
            // luminance source.
            register.invoke(context, EntitiesMCA.MALE_VILLAGER.get(), luminances);
            register.invoke(context, EntitiesMCA.FEMALE_VILLAGER.get(), luminances);
        } catch (ReflectiveOperationException | RuntimeException error) {
            MCAEquipmentCompat.LOGGER.warn("Could not register Traveler's Backpack lantern lighting for MCA villagers.", error);
        }
    }
}
