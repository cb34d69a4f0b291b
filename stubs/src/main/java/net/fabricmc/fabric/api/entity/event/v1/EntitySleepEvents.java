// Stand-in for Fabric API's EntitySleepEvents: fired by LivingEntity's sleep (START) and wakeUp (STOP).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1309;
import net.minecraft.class_2338;

public final class EntitySleepEvents {
    /**
     * Both share one listener type, unlike Fabric API's separate StartSleeping and StopSleeping.
     */
    public static final Event<SleepListener> START_SLEEPING = event();
    public static final Event<SleepListener> STOP_SLEEPING = event();

    private EntitySleepEvents() {
    }

    private static Event<SleepListener> event() {
        return new Event<>(listeners -> (entity, pos) -> listeners.forEach(listener -> listener.onSleep(entity, pos)));
    }

    @FunctionalInterface
    public interface SleepListener {
        void onSleep(class_1309 entity, class_2338 sleepingPos);
    }
}
