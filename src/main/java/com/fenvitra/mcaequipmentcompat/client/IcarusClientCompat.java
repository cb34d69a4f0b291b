/*
 * Attaches the Icarus wings layer to the MCA male and female villager renderers. The layer class
 * is found by name and built with a two-argument public constructor from the current renderer and
 * the entity model loader. It is then registered through a generic helper. Any reflective or
 * linkage failure is logged as a warning, and only that renderer goes without wings.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;

import fabric.net.conczin.mca.entity.EntitiesMCA;

import java.lang.reflect.Constructor;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_583;

/**
 * Adds Icarus' existing WingsLayer to MCA's custom villager renderers.
 *
 * <p>The layer is looked up reflectively so Icarus stays an optional dependency.</p>
 */
public final class IcarusClientCompat {
    private static final String WINGS_LAYER = "dev.cammiescorner.icarus.client.renderers.WingsLayer";

    private IcarusClientCompat() {
    }

    public static void register() {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            if (entityType != EntitiesMCA.MALE_VILLAGER.get()
                    && entityType != EntitiesMCA.FEMALE_VILLAGER.get()) {
                return;
            }

            try {
                Class<?> layerClass = Class.forName(WINGS_LAYER);
                Constructor<?> constructor = null;
                // Takes the first public constructor found with two parameters; if there is none,
                // a warning is logged and no layer is added.
                for (Constructor<?> candidate : layerClass.getConstructors()) {
                    if (candidate.getParameterCount() == 2) {
                        constructor = candidate;
                        break;
                    }
                }
                if (constructor == null) {
                    MCAEquipmentCompat.LOGGER.warn("Could not find the Icarus WingsLayer constructor.");
                    return;
                }

                // Arguments are the villager renderer and the model loader from the registration
                // context, in that order.
                Object layer = constructor.newInstance(renderer, context.method_32170());
                // Guards the cast in registerFeature: an object that is not a class_3887 is logged
                // and skipped.
                if (!(layer instanceof class_3887<?, ?> featureRenderer)) {
                    MCAEquipmentCompat.LOGGER.warn("Icarus WingsLayer is not a Minecraft FeatureRenderer.");
                    return;
                }
                registerFeature(helper, featureRenderer);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.warn(
                        "Could not attach the Icarus wing renderer to an MCA villager renderer.", error);
            }
        });
    }

    /**
     * The type parameters exist only so the wildcard-typed renderer can reach helper.register
     * through an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static <E extends class_1309, M extends class_583<E>> void registerFeature(
            LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper helper,
            class_3887<?, ?> featureRenderer
    ) {
        helper.register((class_3887<E, M>) featureRenderer);
    }
}
