// Stand-in for Accessories' OnDeathCallback: asked whether an entity's accessory stacks drop on death.
// Listeners run in order; each gets the state so far, and an answer other than DEFAULT replaces it.
package io.wispforest.accessories.api.events;

import io.wispforest.accessories.api.AccessoriesCapability;
import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

@FunctionalInterface
public interface OnDeathCallback {
    Event<OnDeathCallback> EVENT = new Event<>(listeners -> (currentState, entity, capability, damageSource, stacks) -> {
        TriState state = currentState;
        for (OnDeathCallback listener : listeners) {
            TriState result = listener.shouldDrop(state, entity, capability, damageSource, stacks);
            if (result != TriState.DEFAULT) {
                state = result;
            }
        }
        return state;
    });

    /** stacks is the mutable list of stacks about to drop. */
    TriState shouldDrop(TriState currentState, class_1309 entity, AccessoriesCapability capability,
            class_1282 damageSource, List<class_1799> stacks);
}
