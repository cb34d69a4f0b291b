// Stand-in for Accessories' AllowEntityModificationCallback: asked before a player edits another entity's
// accessories. The first listener that answers other than DEFAULT decides.
package io.wispforest.accessories.api.events;

import io.wispforest.accessories.api.slot.SlotReference;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

@FunctionalInterface
public interface AllowEntityModificationCallback {
    Event<AllowEntityModificationCallback> EVENT = new Event<>(listeners -> (target, player, reference) -> {
        for (AllowEntityModificationCallback listener : listeners) {
            TriState result = listener.allowModifications(target, player, reference);
            if (result != TriState.DEFAULT) {
                return result;
            }
        }
        return TriState.DEFAULT;
    });

    /** reference may be null when the whole entity, not one slot, is asked about. */
    TriState allowModifications(class_1309 target, class_1657 player, SlotReference reference);
}
