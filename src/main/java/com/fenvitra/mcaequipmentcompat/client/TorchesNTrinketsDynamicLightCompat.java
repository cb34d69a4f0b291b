/*
 * Lets LambDynamicLights light up adult MCA villagers that wear Torches 'n' Trinkets belts in the
 * trinket slot legs/torchslot. The luminance and registration-event types are reached only by
 * reflection, so the code builds two dynamic proxies. The first is a luminance object whose
 * getLuminance delegates to getLuminance(entity), and it is registered as a luminance type. The
 * second listens on the entity light source manager's register event, and each time that event
 * fires it registers the luminance for the male and female MCA villager entity types. Any
 * reflective or runtime failure is logged and the integration is skipped.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import dev.lambdaurora.lambdynlights.api.DynamicLightsContext;
import dev.lambdaurora.lambdynlights.api.DynamicLightsInitializer;

import fabric.net.conczin.mca.entity.EntitiesMCA;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class TorchesNTrinketsDynamicLightCompat implements DynamicLightsInitializer {
    private static final String GROUP = "legs";
    private static final String SLOT = "torchslot";
    private static final class_2960 TORCH_BELT = new class_2960("torchesntrinkets", "torch_belt");
    private static final class_2960 LANTERN_BELT = new class_2960("torchesntrinkets", "lantern_belt");
    private static final class_2960 SOUL_LANTERN_BELT = new class_2960("torchesntrinkets", "soul_lantern_belt");

    @Override
    public void onInitializeDynamicLights(DynamicLightsContext context) {
        // Returns before any reflection when the belt mod is not loaded.
        if (!FabricLoader.getInstance().isModLoaded("torchesntrinkets")) {
            return;
        }

        try {
            register(context);
        } catch (ReflectiveOperationException | RuntimeException error) {
            MCAEquipmentCompat.LOGGER.warn("Could not register Torches 'n' Trinkets dynamic lighting for MCA villagers.", error);
        }
    }

    @Override
    public void onInitializeDynamicLights() {
    }

    private static void register(DynamicLightsContext context) throws ReflectiveOperationException {
        // Looked up by name at runtime; if any is absent, the ClassNotFoundException reaches the
        // catch in onInitializeDynamicLights.
        Class<?> luminanceClass = Class.forName("dev.lambdaurora.lambdynlights.api.entity.luminance.EntityLuminance");
        Class<?> luminanceTypeClass = Class.forName("dev.lambdaurora.lambdynlights.api.entity.luminance.EntityLuminance$Type");
        Class<?> onRegisterClass = Class.forName("dev.lambdaurora.lambdynlights.api.entity.EntityLightSourceManager$OnRegister");

        LuminanceHandler handler = new LuminanceHandler();
        Object luminance = Proxy.newProxyInstance(
                luminanceClass.getClassLoader(),
                new Class[]{luminanceClass},
                handler
        );

        Method registerSimple = luminanceTypeClass.getMethod("registerSimple", class_2960.class, luminanceClass);
        Object type = registerSimple.invoke(
                null,
                new class_2960(MCAEquipmentCompat.MOD_ID, "torches_n_trinkets_belt"),
                luminance
        );
        // The proxy's type() answers with the object registerSimple returned; before this call it
        // would answer null.
        handler.setType(type);

        // findMethod matches by name and parameter count only, so it takes the first public method
        // fitting both.
        Method entityManagerMethod = findMethod(context.getClass(), "entityLightSourceManager", 0);
        Object entityManager = entityManagerMethod.invoke(context);
        Method onRegisterEventMethod = findMethod(entityManager.getClass(), "onRegisterEvent", 0);
        Object event = onRegisterEventMethod.invoke(entityManager);

        Object listener = Proxy.newProxyInstance(
                onRegisterClass.getClassLoader(),
                new Class[]{onRegisterClass},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(proxy, method, args);
                    }

                    // Only a call with exactly one non-null argument, the registration context,
                    // triggers registration; other calls return null.
                    if (args != null && args.length == 1 && args[0] != null) {
                        registerForMcaVillagers(args[0], luminanceClass, luminance);
                    }

                    return null;
                }
        );

        Method eventRegister = findMethod(event.getClass(), "register", 1);
        eventRegister.invoke(event, listener);
    }

    private static void registerForMcaVillagers(
            Object registrationContext,
            Class<?> luminanceClass,
            Object luminance
    ) throws ReflectiveOperationException {
        // register expects an array of the luminance type, so a one-element array of that exact
        // component type is built; a plain Object[] would be rejected by invoke.
        Object luminances = Array.newInstance(luminanceClass, 1);
        Array.set(luminances, 0, luminance);

        // Resolved on the context's runtime class each time the event fires.
        Method register = findMethod(registrationContext.getClass(), "register", 2);
        register.invoke(registrationContext, EntitiesMCA.MALE_VILLAGER.get(), luminances);
        register.invoke(registrationContext, EntitiesMCA.FEMALE_VILLAGER.get(), luminances);
    }

    private static Method findMethod(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }

        // The message names the lookup, e.g. "SomeType#register/2".
        throw new NoSuchMethodException(type.getName() + "#" + name + "/" + parameterCount);
    }

    /**
     * Returns the brightest belt worn. Example: a lantern belt and a torch belt give max(15, 14) =
     * 15. A torch belt alone gives 14, or 0 while method_5799 reports true. A soul lantern belt
     * gives 10. Non-MCA entities and non-adults give 0.
     */
    private static int getLuminance(class_1297 entity) {
        if (!(entity instanceof VillagerEntityMCA villager) || !AgeRules.isAdult(villager)) {
            return 0;
        }

        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return 0;
        }

        // A missing group or slot yields 0 instead of throwing.
        Map<String, TrinketInventory> legs = component.getInventory().get(GROUP);
        if (legs == null) {
            return 0;
        }

        TrinketInventory inventory = legs.get(SLOT);
        if (inventory == null) {
            return 0;
        }

        int luminance = 0;
        // Every stack in the slot counts; empty stacks and other items add nothing.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) {
                continue;
            }

            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            if (LANTERN_BELT.equals(id)) {
                luminance = Math.max(luminance, 15);
            } else if (TORCH_BELT.equals(id)) {
                if (!villager.method_5799()) {
                    luminance = Math.max(luminance, 14);
                }
            } else if (SOUL_LANTERN_BELT.equals(id)) {
                luminance = Math.max(luminance, 10);
            }
        }

        return luminance;
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        return switch (method.getName()) {
            // Identity-based hashCode and equals plus a fixed label let the proxies sit in maps
            // and logs without reaching the luminance logic.
            case "toString" -> "MCAEquipmentCompatTorchesNTrinketsLuminance";
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> args != null && args.length == 1 && proxy == args[0];
            default -> null;
        };
    }

    private static final class LuminanceHandler implements InvocationHandler {
        /**
         * Set once by register, right after registerSimple returns.
         */
        private Object type;

        private void setType(Object type) {
            this.type = type;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args);
            }

            if (method.getName().equals("type")) {
                return type;
            }

            if (method.getName().equals("getLuminance") && args != null && args.length >= 2) {
                // The entity is expected as the second argument; anything else gives 0.
                return args[1] instanceof class_1297 entity ? getLuminance(entity) : 0;
            }

            // Remaining interface methods fall back to a default picked from the return type, with
            // null for reference types.
            Class<?> returnType = method.getReturnType();
            if (returnType == boolean.class) {
                return false;
            }
            if (returnType == byte.class || returnType == short.class || returnType == int.class || returnType == long.class) {
                return 0;
            }
            if (returnType == float.class || returnType == double.class) {
                return 0.0;
            }
            if (returnType == char.class) {
                return '\0';
            }
            return null;
        }
    }
}
