/*
 * Lets an adult MCA villager set down a temporary sleeping bag taken from its backpack, sleep in
 * it during sleep time, and have it removed again. handleButton either detaches the bag item into
 * the villager's inventory or toggles deployment. Deploying finds a free two-block spot near the
 * villager, places both halves with CAN_DROP false, and stores foot, head and dimension on the
 * villager through TemporarySleepingBagHolder. tickVillager validates that record, points the
 * villager's home memory at the bag head during sleep time, walks the villager there and puts it
 * to sleep. It recalls the bag when the blocks, backpack, adulthood, dimension or distance no
 * longer hold. recall wakes the villager, restores the home snapshot taken on first activation,
 * removes the blocks and clears the holder.
 */
package com.fenvitra.mcaequipmentcompat.compat.travelersbackpack;

import com.tiviacz.travelersbackpack.blockentity.BackpackBlockEntity;
import com.tiviacz.travelersbackpack.blocks.SleepingBagBlock;
import com.tiviacz.travelersbackpack.config.TravelersBackpackConfig;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class VillagerSleepingBagCompat {
    /**
     * Marks a bag the villager has not slept in yet. A real day from floorDiv by 24000 can never
     * equal Long.MIN_VALUE, because the division shrinks the magnitude.
     */
    private static final long NEVER_SLEPT = Long.MIN_VALUE;
    /**
     * Equals 4096, so a villager more than 64 blocks from the head center gets its bag recalled.
     */
    private static final double MAX_TEMP_BAG_DISTANCE_SQUARED = 64.0D * 64.0D;
    /**
     * About 7.56; inside this squared distance of the head center the villager is put to sleep,
     * and outside it the villager is sent walking to the foot.
     */
    private static final double SLEEP_DISTANCE_SQUARED = 2.75D * 2.75D;

    private VillagerSleepingBagCompat() {
    }

    public static void handleButton(class_3222 player, VillagerEntityMCA villager, VillagerBackpackMenu menu, boolean detach) {
        // A non-adult villager gets no reply to either button.
        if (!AgeRules.isAdult(villager)) {
            return;
        }

        BackpackWrapper wrapper = menu.getWrapper();
        if (detach) {
            detachSleepingBag(player, villager, wrapper);
            return;
        }

        // Deploy works as a toggle: an existing bag is recalled, which also wakes a villager
        // sleeping in it.
        TemporarySleepingBagHolder holder = holder(villager);
        if (holder.mcaequipment$hasTemporarySleepingBag()) {
            recall(villager, true);
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.recalled"), true);
            return;
        }

        // A negative color means the backpack holds no sleeping bag; detachSleepingBag sets it to
        // -1.
        if (wrapper.getSleepingBagColor() < 0) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.missing"), true);
            return;
        }

        if (villager.method_6113()) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.already_sleeping"), true);
            return;
        }

        // The dimension message is sent both for a world that is not a class_3218 and for one that
        // fails class_2244.method_27352.
        if (!(villager.method_37908() instanceof class_3218 world) || !class_2244.method_27352(world)) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.dimension"), true);
            return;
        }

        Placement placement = findPlacement(villager, world);
        if (placement == null) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.no_space"), true);
            return;
        }

        // place re-checks validity and can still fail while setting blocks; both failures report
        // no_space.
        if (!place(world, wrapper.getSleepingBagColor(), placement)) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.no_space"), true);
            return;
        }

        // The last-sleep day is reset so sleep in an earlier bag does not count. method_7346 then
        // closes the player's menu.
        holder.mcaequipment$setTemporarySleepingBag(placement.foot(), placement.head(), world.method_27983().method_29177().toString());
        holder.mcaequipment$setTemporarySleepingBagLastSleepDay(NEVER_SLEPT);
        player.method_7353(class_2561.method_43469("message.mca-equipment-compat.sleeping_bag.deployed", villager.method_5477()), true);
        player.method_7346();
    }

    public static void tickVillager(VillagerEntityMCA villager) {
        if (!(villager.method_37908() instanceof class_3218 world)) {
            return;
        }

        TemporarySleepingBagHolder holder = holder(villager);
        // With no bag recorded, a leftover home snapshot is still restored so the home does not
        // keep pointing at a vanished bag.
        if (!holder.mcaequipment$hasTemporarySleepingBag()) {
            restoreOriginalHome(villager);
            return;
        }

        class_2338 foot = holder.mcaequipment$getTemporarySleepingBagFoot();
        class_2338 head = holder.mcaequipment$getTemporarySleepingBagHead();
        String currentDimension = world.method_27983().method_29177().toString();
        String storedDimension = holder.mcaequipment$getTemporarySleepingBagDimension();
        // An empty stored dimension is filled in with the current one rather than treated as a
        // mismatch.
        if (storedDimension.isEmpty()) {
            holder.mcaequipment$setTemporarySleepingBag(foot, head, currentDimension);
        } else if (!storedDimension.equals(currentDimension)) {
            recall(villager, true);
            return;
        }

        // If either half is gone or no longer a temporary half, the holder is cleared without
        // touching any blocks, unlike recall.
        if (!hasTemporaryBagBlocks(world, foot, head)) {
            restoreOriginalHome(villager);
            holder.mcaequipment$clearTemporarySleepingBag();
            return;
        }

        TravelersBackpackMenuCompat.BackpackRef backpack = TravelersBackpackMenuCompat.findBackpack(villager);
        if (backpack == null || !AgeRules.isAdult(villager)) {
            recall(villager, true);
            return;
        }

        // Distance is measured to the head center. For example, 70 blocks away gives 4900, which
        // is above 4096, so the bag is recalled.
        if (villager.method_5649(head.method_10263() + 0.5D, head.method_10264() + 0.5D, head.method_10260() + 0.5D) > MAX_TEMP_BAG_DISTANCE_SQUARED) {
            recall(villager, true);
            return;
        }

        // sleepingHere is true only when the sleep position is this bag's head or foot, not
        // another bed.
        boolean sleepingHere = villager.method_6113()
                && villager.method_18398().map(pos -> pos.equals(head) || pos.equals(foot)).orElse(false);
        // floorDiv keeps negative times on the right day: 50000 gives day 2 and -1 gives day -1,
        // where plain division would give 0.
        long day = Math.floorDiv(world.method_8532(), 24000L);
        // A villager found already asleep in the bag has today recorded, which also blocks the
        // sleep attempt below.
        if (sleepingHere && holder.mcaequipment$getTemporarySleepingBagLastSleepDay() == NEVER_SLEPT) {
            holder.mcaequipment$setTemporarySleepingBagLastSleepDay(day);
        }

        // The OCCUPIED state on both halves follows sleepingHere on every call.
        setOccupied(world, foot, head, sleepingHere);

        // Outside sleep time the villager is woken from the bag and its home is restored. If it
        // has slept in this bag and quickSleepingBag is on, the bag is then picked up without a
        // second wake.
        if (!isSleepTime(world)) {
            if (sleepingHere) {
                villager.method_18400();
                setOccupied(world, foot, head, false);
            }
            restoreOriginalHome(villager);
            if (holder.mcaequipment$getTemporarySleepingBagLastSleepDay() != NEVER_SLEPT
                    && TravelersBackpackConfig.getConfig().backpackSettings.quickSleepingBag) {
                recall(villager, false);
            }
            return;
        }

        // A villager already asleep after the home is set, whether here or elsewhere, is left
        // alone.
        activateTemporaryHome(villager, world, head);
        if (villager.method_6113()) {
            return;
        }

        // Only one sleep per day is arranged; once today is recorded, a villager that wakes is not
        // sent back to the bag.
        if (holder.mcaequipment$getTemporarySleepingBagLastSleepDay() == day) {
            return;
        }

        double distanceSquared = villager.method_5649(head.method_10263() + 0.5D, head.method_10264() + 0.5D, head.method_10260() + 0.5D);
        // For example, standing 3 blocks from the head gives 9, which is more than 7.5625, so
        // navigation targets the foot block center instead.
        if (distanceSquared > SLEEP_DISTANCE_SQUARED) {
            villager.method_5942().method_6337(foot.method_10263() + 0.5D, foot.method_10264(), foot.method_10260() + 0.5D, 1.0D);
            return;
        }

        // Navigation stops before method_18403. The day and the occupied flags are set only if the
        // villager really ends up sleeping.
        villager.method_5942().method_6340();
        villager.method_18403(head);
        if (villager.method_6113()) {
            holder.mcaequipment$setTemporarySleepingBagLastSleepDay(day);
            setOccupied(world, foot, head, true);
        }
    }

    public static void recall(VillagerEntityMCA villager, boolean wakeVillager) {
        TemporarySleepingBagHolder holder = holder(villager);
        if (!holder.mcaequipment$hasTemporarySleepingBag()) {
            return;
        }

        class_2338 foot = holder.mcaequipment$getTemporarySleepingBagFoot();
        class_2338 head = holder.mcaequipment$getTemporarySleepingBagHead();
        // Only a villager sleeping in this bag is woken; one in another bed stays asleep.
        if (wakeVillager && villager.method_6113() && villager.method_18398()
                .map(pos -> pos.equals(head) || pos.equals(foot))
                .orElse(false)) {
            villager.method_18400();
        }

        // The bag's world is looked up by the stored dimension, so a bag in another dimension is
        // removed there. If no world matches, the blocks stay but the holder is still cleared.
        restoreOriginalHome(villager);
        if (villager.method_37908() instanceof class_3218 currentWorld) {
            class_3218 bagWorld = resolveStoredWorld(currentWorld, holder);
            if (bagWorld != null) {
                // removeTemporaryHalf touches only CAN_DROP false sleeping-bag blocks, so a block
                // that was replaced is left alone.
                removeTemporaryHalf(bagWorld, head);
                removeTemporaryHalf(bagWorld, foot);
            }
        }
        holder.mcaequipment$clearTemporarySleepingBag();
    }

    public static void onVillagerDeath(VillagerEntityMCA villager) {
        recall(villager, true);
    }

    /**
     * Matches either half of this villager's current bag, and is false when no bag is recorded.
     */
    public static boolean isManagedSleepingBag(VillagerEntityMCA villager, class_2338 pos) {
        TemporarySleepingBagHolder holder = holder(villager);
        return holder.mcaequipment$hasTemporarySleepingBag()
                && (holder.mcaequipment$getTemporarySleepingBagHead().equals(pos)
                || holder.mcaequipment$getTemporarySleepingBagFoot().equals(pos));
    }

    private static void activateTemporaryHome(VillagerEntityMCA villager, class_3218 world, class_2338 head) {
        TemporarySleepingBagHolder holder = holder(villager);
        // Remember the original home once so it can be restored later
        if (!holder.mcaequipment$hasTemporaryHomeSnapshot()) {
            // When there is no home, the snapshot stores hadValue false with an origin position
            // and empty dimension, so a later restore clears the home.
            class_4208 current = villager.method_18868().method_46873(class_4140.field_18438).orElse(null);
            if (current == null) {
                holder.mcaequipment$setTemporaryHomeSnapshot(false, class_2338.field_10980, "");
            } else {
                holder.mcaequipment$setTemporaryHomeSnapshot(true, current.method_19446(), current.method_19442().method_29177().toString());
            }
        }

        class_4208 temporary = class_4208.method_19443(world.method_27983(), head);
        class_4208 current = villager.method_18868().method_46873(class_4140.field_18438).orElse(null);
        // The home is written only when it differs, so repeated calls during sleep time do not
        // rewrite it.
        if (!temporary.equals(current)) {
            villager.method_18868().method_18878(class_4140.field_18438, temporary);
        }
    }

    private static void restoreOriginalHome(VillagerEntityMCA villager) {
        TemporarySleepingBagHolder holder = holder(villager);
        if (!holder.mcaequipment$hasTemporaryHomeSnapshot()) {
            return;
        }

        class_4208 current = villager.method_18868().method_46873(class_4140.field_18438).orElse(null);
        // The original home comes back only if the home is now absent, no bag is recorded, or the
        // home still matches the bag's dimension and head or foot. A home changed to anything else
        // is kept, and the snapshot is dropped in every case.
        boolean stillOurTemporaryHome = current == null || !holder.mcaequipment$hasTemporarySleepingBag();
        if (current != null && holder.mcaequipment$hasTemporarySleepingBag()) {
            class_2338 head = holder.mcaequipment$getTemporarySleepingBagHead();
            class_2338 foot = holder.mcaequipment$getTemporarySleepingBagFoot();
            String bagDimension = holder.mcaequipment$getTemporarySleepingBagDimension();
            stillOurTemporaryHome = current.method_19442().method_29177().toString().equals(bagDimension)
                    && (current.method_19446().equals(head) || current.method_19446().equals(foot));
        }

        if (stillOurTemporaryHome) {
            if (holder.mcaequipment$temporaryHomeHadValue()) {
                String dimension = holder.mcaequipment$getTemporaryOriginalHomeDimension();
                // When method_12829 yields null for the stored dimension, the home is cleared
                // instead of restored.
                class_2960 id = class_2960.method_12829(dimension);
                if (id != null) {
                    class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
                    villager.method_18868().method_18878(class_4140.field_18438, class_4208.method_19443(key, holder.mcaequipment$getTemporaryOriginalHomePos()));
                } else {
                    villager.method_18868().method_18875(class_4140.field_18438);
                }
            } else {
                villager.method_18868().method_18875(class_4140.field_18438);
            }
        }
        holder.mcaequipment$clearTemporaryHomeSnapshot();
    }

    private static void detachSleepingBag(class_3222 player, VillagerEntityMCA villager, BackpackWrapper wrapper) {
        int color = wrapper.getSleepingBagColor();
        if (color < 0) {
            player.method_7353(class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.missing"), true);
            return;
        }

        // The placed bag is recalled before the color is cleared. The item then goes into the
        // villager's inventory, and any remainder is passed to method_5775.
        recall(villager, true);
        class_1799 sleepingBag = BackpackBlockEntity.getProperSleepingBag(color).method_26204().method_8389().method_7854();
        wrapper.setSleepingBagColor(-1);
        class_1799 remainder = villager.method_35199().method_5491(sleepingBag);
        if (!remainder.method_7960()) {
            villager.method_5775(remainder);
        }
        player.method_7353(class_2561.method_43469("message.mca-equipment-compat.sleeping_bag.detached", villager.method_5477()), true);
        player.method_7346();
    }

    private static boolean place(class_3218 world, int color, Placement placement) {
        if (!isValidPlacement(world, placement.foot(), placement.head())) {
            return false;
        }

        class_2680 base = BackpackBlockEntity.getProperSleepingBag(color);
        // Both halves share the placement facing and start unoccupied. CAN_DROP false is what
        // isTemporaryHalf relies on to tell these blocks from other sleeping bags.
        class_2680 footState = base
                .method_11657(class_2244.field_11177, placement.direction())
                .method_11657(SleepingBagBlock.PART, class_2742.field_12557)
                .method_11657(SleepingBagBlock.CAN_DROP, false)
                .method_11657(SleepingBagBlock.OCCUPIED, false);
        class_2680 headState = base
                .method_11657(class_2244.field_11177, placement.direction())
                .method_11657(SleepingBagBlock.PART, class_2742.field_12560)
                .method_11657(SleepingBagBlock.CAN_DROP, false)
                .method_11657(SleepingBagBlock.OCCUPIED, false);

        // The foot is placed first; if the head fails, the foot is removed again so no lone half
        // remains.
        if (!world.method_8652(placement.foot(), footState, 3)) {
            return false;
        }
        if (!world.method_8652(placement.head(), headState, 3)) {
            world.method_8650(placement.foot(), false);
            return false;
        }
        return true;
    }

    private static Placement findPlacement(VillagerEntityMCA villager, class_3218 world) {
        // A villager that fails method_24828 gets no placement.
        if (!villager.method_24828()) {
            return null;
        }

        class_2338 origin = villager.method_24515();
        class_2350 preferred = villager.method_5735();
        // Head directions are tried in this order, starting with the facing and ending with
        // method_10153 of it.
        class_2350[] directions = {preferred, preferred.method_10170(), preferred.method_10160(), preferred.method_10153()};
        List<Offset> offsets = new ArrayList<>();
        // This builds 24 offsets: a 5 by 5 square without its center.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (x == 0 && z == 0) {
                    continue;
                }
                offsets.add(new Offset(x, z));
            }
        }
        // Try the nearest spots first
        offsets.sort(Comparator.comparingInt(offset -> offset.x() * offset.x() + offset.z() * offset.z()));

        // Each level is searched fully in the order same, above, below, so a far spot on the
        // villager's level beats a near one above. List.sort is stable, so distance ties keep
        // insertion order; for example, (-1,0) comes before (0,-1).
        int[] yOffsets = {0, 1, -1};
        for (int yOffset : yOffsets) {
            for (Offset offset : offsets) {
                class_2338 foot = origin.method_10069(offset.x(), yOffset, offset.z());
                if (foot.equals(origin)) {
                    continue;
                }
                for (class_2350 direction : directions) {
                    class_2338 head = foot.method_10093(direction);
                    // Layouts whose head would land on the villager's own block are skipped.
                    if (head.equals(origin)) {
                        continue;
                    }
                    if (isValidPlacement(world, foot, head)) {
                        return new Placement(foot, head, direction);
                    }
                }
            }
        }

        return null;
    }

    private static boolean isValidPlacement(class_3218 world, class_2338 foot, class_2338 head) {
        // Both cells must pass canPlaceSleepingBag and stand on a floor that is neither
        // method_26215 nor a class_2244 block.
        if (!BackpackBlockEntity.canPlaceSleepingBag(foot, world) || !BackpackBlockEntity.canPlaceSleepingBag(head, world)) {
            return false;
        }

        class_2680 floorFoot = world.method_8320(foot.method_10074());
        class_2680 floorHead = world.method_8320(head.method_10074());
        return isUsableFloor(floorFoot) && isUsableFloor(floorHead);
    }

    private static boolean isUsableFloor(class_2680 state) {
        return !state.method_26215() && !(state.method_26204() instanceof class_2244);
    }

    private static boolean isSleepTime(class_3218 world) {
        return world.method_23886() || world.method_8546();
    }

    private static boolean hasTemporaryBagBlocks(class_3218 world, class_2338 foot, class_2338 head) {
        return isTemporaryHalf(world.method_8320(foot)) && isTemporaryHalf(world.method_8320(head));
    }

    // Temporary bags are placed with CAN_DROP set to false
    private static boolean isTemporaryHalf(class_2680 state) {
        // The method_28498 check keeps method_11654 from reading CAN_DROP on a state that lacks
        // it.
        return state.method_26204() instanceof SleepingBagBlock
                && state.method_28498(SleepingBagBlock.CAN_DROP)
                && !state.method_11654(SleepingBagBlock.CAN_DROP);
    }

    private static void setOccupied(class_3218 world, class_2338 foot, class_2338 head, boolean occupied) {
        setOccupiedHalf(world, foot, occupied);
        setOccupiedHalf(world, head, occupied);
    }

    private static void setOccupiedHalf(class_3218 world, class_2338 pos, boolean occupied) {
        class_2680 state = world.method_8320(pos);
        // Anything that is not a sleeping bag with OCCUPIED is skipped, and the block is written
        // only on a change, so calls every tick cause no updates when nothing changed.
        if (!(state.method_26204() instanceof SleepingBagBlock) || !state.method_28498(SleepingBagBlock.OCCUPIED)) {
            return;
        }
        if (state.method_11654(SleepingBagBlock.OCCUPIED) != occupied) {
            world.method_8652(pos, state.method_11657(SleepingBagBlock.OCCUPIED, occupied), 3);
        }
    }

    private static void removeTemporaryHalf(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (isTemporaryHalf(state)) {
            world.method_8650(pos, false);
        }
    }

    private static class_3218 resolveStoredWorld(class_3218 currentWorld, TemporarySleepingBagHolder holder) {
        String storedDimension = holder.mcaequipment$getTemporarySleepingBagDimension();
        // An empty or matching dimension uses the current world; otherwise every server world is
        // scanned by id, returning null when none matches.
        if (storedDimension.isEmpty() || currentWorld.method_27983().method_29177().toString().equals(storedDimension)) {
            return currentWorld;
        }
        for (class_3218 candidate : currentWorld.method_8503().method_3738()) {
            if (candidate.method_27983().method_29177().toString().equals(storedDimension)) {
                return candidate;
            }
        }
        return null;
    }

    private static TemporarySleepingBagHolder holder(VillagerEntityMCA villager) {
        // A villager that does not implement TemporarySleepingBagHolder makes this cast throw
        // ClassCastException.
        return (TemporarySleepingBagHolder) villager;
    }

    private record Placement(class_2338 foot, class_2338 head, class_2350 direction) {
    }

    private record Offset(int x, int z) {
    }
}
