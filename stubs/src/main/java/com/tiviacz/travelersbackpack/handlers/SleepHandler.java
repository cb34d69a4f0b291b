// Stand-in for Traveler's Backpack's SleepHandler: reacts to entities starting and stopping sleep on a sleeping
// bag. A temporary bag (CAN_DROP=false) is packed away, both halves, when its sleeper wakes.
// It listens to Fabric's sleep events, which LivingEntity's sleep and wakeUp fire.
// A mixin of the mod injects into the second listener, lambda$registerListener$1(class_1309, class_2338).
package com.tiviacz.travelersbackpack.handlers;

import com.tiviacz.travelersbackpack.blocks.SleepingBagBlock;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2742;

public final class SleepHandler {
    private SleepHandler() {
    }

    public static void registerListener() {
        EntitySleepEvents.START_SLEEPING.register((entity, sleepingPos) -> setOccupied(entity.method_37908(), sleepingPos, true));
        EntitySleepEvents.STOP_SLEEPING.register((entity, sleepingPos) -> packUpTemporaryBag(entity.method_37908(), sleepingPos));
    }

    private static void setOccupied(class_1937 world, class_2338 pos, boolean occupied) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26204() instanceof SleepingBagBlock && state.method_11654(SleepingBagBlock.OCCUPIED) != occupied) {
            world.method_8652(pos, state.method_11657(SleepingBagBlock.OCCUPIED, occupied), 3);
        }
    }

    private static void packUpTemporaryBag(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof SleepingBagBlock) || state.method_11654(SleepingBagBlock.CAN_DROP)) {
            return;
        }
        class_2350 facing = state.method_11654(class_2244.field_11177);
        class_2338 other = state.method_11654(SleepingBagBlock.PART) == class_2742.field_12560
                ? pos.method_10093(facing.method_10153())
                : pos.method_10093(facing);
        world.method_8650(pos, false);
        class_2680 otherState = world.method_8320(other);
        if (otherState.method_26204() instanceof SleepingBagBlock && !otherState.method_11654(SleepingBagBlock.CAN_DROP)) {
            world.method_8650(other, false);
        }
    }
}
