// Stand-in for LambDynamicLights' EntityLightSourceManager: only the members this mod calls (partly by reflection:
// onRegisterEvent(), the event's register(listener), OnRegister, and the registration context's register(type, luminances)).
// All classes here are public so that reflective calls on them are allowed.
package dev.lambdaurora.lambdynlights.api.entity;

import dev.lambdaurora.lambdynlights.api.entity.luminance.EntityLuminance;
import dev.lambdaurora.lambdynlights.api.item.ItemLightSourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;

public final class EntityLightSourceManager {
    private final OnRegisterEvent onRegisterEvent = new OnRegisterEvent();
    private final Map<class_1299<?>, List<EntityLuminance>> luminances = new HashMap<>();

    public OnRegisterEvent onRegisterEvent() {
        return onRegisterEvent;
    }

    // Rebuilds the entity type -> luminances table by asking every registered listener again.
    public void reload() {
        luminances.clear();
        RegisterContext context = new RegisterContext(this);
        for (OnRegister listener : onRegisterEvent.listeners()) {
            listener.onRegister(context);
        }
    }

    public List<EntityLuminance> getLuminances(class_1299<?> type) {
        return List.copyOf(luminances.getOrDefault(type, List.of()));
    }

    // The brightest value among the luminances registered for the entity's type.
    public int getLuminance(ItemLightSourceManager itemLightSourceManager, class_1297 entity) {
        int result = 0;
        for (EntityLuminance luminance : luminances.getOrDefault(entity.method_5864(), List.of())) {
            result = Math.max(result, luminance.getLuminance(itemLightSourceManager, entity));
        }
        return result;
    }

    @FunctionalInterface
    public interface OnRegister {
        void onRegister(RegisterContext context);
    }

    public static final class OnRegisterEvent {
        private final List<OnRegister> listeners = new ArrayList<>();

        public void register(OnRegister listener) {
            listeners.add(listener);
        }

        List<OnRegister> listeners() {
            return List.copyOf(listeners);
        }
    }

    public static final class RegisterContext {
        private final EntityLightSourceManager manager;

        private RegisterContext(EntityLightSourceManager manager) {
            this.manager = manager;
        }

        public void register(class_1299<?> type, EntityLuminance... entityLuminances) {
            manager.luminances.computeIfAbsent(type, key -> new ArrayList<>()).addAll(Arrays.asList(entityLuminances));
        }
    }
}
