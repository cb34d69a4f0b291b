/*
 * Declares per-entity state for a temporary sleeping bag and for a snapshot of an original home.
 * The sleeping bag state is foot and head block positions, a dimension string and a last sleep
 * day. The home snapshot is a had-value flag, a position and a dimension. Each group has its own
 * set and clear methods.
 */
package com.fenvitra.mcaequipmentcompat.compat.travelersbackpack;

import net.minecraft.class_2338;

public interface TemporarySleepingBagHolder {
    boolean mcaequipment$hasTemporarySleepingBag();

    class_2338 mcaequipment$getTemporarySleepingBagFoot();

    class_2338 mcaequipment$getTemporarySleepingBagHead();

    long mcaequipment$getTemporarySleepingBagLastSleepDay();

    String mcaequipment$getTemporarySleepingBagDimension();

    /**
     * Foot, head and dimension are set together in one call, while the last sleep day has its own
     * setter.
     */
    void mcaequipment$setTemporarySleepingBag(class_2338 foot, class_2338 head, String dimension);

    void mcaequipment$setTemporarySleepingBagLastSleepDay(long lastSleepDay);

    void mcaequipment$clearTemporarySleepingBag();

    boolean mcaequipment$hasTemporaryHomeSnapshot();

    boolean mcaequipment$temporaryHomeHadValue();

    class_2338 mcaequipment$getTemporaryOriginalHomePos();

    String mcaequipment$getTemporaryOriginalHomeDimension();

    void mcaequipment$setTemporaryHomeSnapshot(
            boolean hadValue,
            class_2338 position,
            String dimension
    );

    void mcaequipment$clearTemporaryHomeSnapshot();
}
