/*
 * Ticks the magnet, auto pickup and smelting upgrades of a backpack worn by a living adult MCA
 * villager on a server world, at the interval stored in the backpack's UpgradeTickInterval. If a
 * player has that villager's backpack menu open, its wrapper is reused so changes show live;
 * otherwise a temporary wrapper is built over the stack. Magnet always runs through a
 * villager-specific routine here, and auto pickup does too when a menu is open; the other cases
 * call the upgrade's own tick. After each pass the stack is written back to its trinket slot.
 */
package com.fenvitra.mcaequipmentcompat.compat.travelersbackpack;

import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.inventory.upgrades.IEnable;
import com.tiviacz.travelersbackpack.inventory.upgrades.ITickableUpgrade;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;
import com.tiviacz.travelersbackpack.inventory.upgrades.magnet.MagnetUpgrade;
import com.tiviacz.travelersbackpack.inventory.upgrades.pickup.AutoPickupUpgrade;
import com.tiviacz.travelersbackpack.inventory.upgrades.smelting.AbstractSmeltingUpgrade;
import com.tiviacz.travelersbackpack.util.NbtHelper;
import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public final class TravelersBackpackUpgradeCompat {
    /**
     * Upgrade classes that have already thrown; each class is logged once, but the upgrade is
     * still tried on later ticks.
     */
    private static final Set<Class<?>> WARNED_UPGRADES = ConcurrentHashMap.newKeySet();

    private TravelersBackpackUpgradeCompat() {
    }

    public static void tickVillager(VillagerEntityMCA villager) {
        if (!(villager.method_37908() instanceof class_3218 world)
                || !villager.method_5805() || !AgeRules.isAdult(villager)) {
            return;
        }

        TravelersBackpackMenuCompat.BackpackRef ref = TravelersBackpackMenuCompat.findBackpack(villager);
        if (ref == null) {
            return;
        }
        class_1799 stack = ref.stack();
        // A backpack without this key is never ticked.
        if (!NbtHelper.has(stack, "UpgradeTickInterval")) {
            return;
        }

        int interval = NbtHelper.getOrDefault(stack, "UpgradeTickInterval", 100);
        // floorMod keeps the remainder non-negative even if the cast to int wraps the world time
        // negative. With interval 20, time 40 ticks and time 41 returns; an interval of 0 or less
        // never ticks.
        int tick = (int) world.method_8510();
        if (interval <= 0 || Math.floorMod(tick, interval) != 0) {
            return;
        }

        // Reuse the wrapper of an open menu so the viewer sees the changes live
        VillagerBackpackMenu openMenu = TravelersBackpackMenuCompat.findOpenMenu(villager);
        boolean liveMenuWrapper = openMenu != null;
        BackpackWrapper wrapper;
        class_1657 viewer;
        if (liveMenuWrapper) {
            wrapper = openMenu.getWrapper();
            viewer = openMenu.mcaequipment$getViewer();
            wrapper.setLevel(world);
            wrapper.setBackpackPos(villager.method_24515());
        } else {
            // There is no viewer here, so the player is null, and the save handler writes to the
            // same slot as persist.
            wrapper = new BackpackWrapper(stack, 3, null, world);
            viewer = null;
            wrapper.setBackpackPos(villager.method_24515());
            wrapper.saveHandler = () -> persist(ref, wrapper);
        }

        for (UpgradeBase<?> upgrade : wrapper.getUpgradeManager().upgrades) {
            // Unsupported, non-tickable and disabled upgrades are skipped.
            if (VillagerBackpackCompatibilityPolicy.isUnsupportedUpgrade(upgrade.getDataHolderStack())
                    || !(upgrade instanceof ITickableUpgrade tickable)
                    || !isEnabled(upgrade)) {
                continue;
            }
            try {
                if (upgrade instanceof MagnetUpgrade magnet) {
                    tickMagnetForVillager(magnet, villager, world, tick);
                } else if (upgrade instanceof AutoPickupUpgrade pickup) {
                    // Auto pickup uses the villager routine only while a menu is open; otherwise
                    // the upgrade's own tick runs with a null player.
                    if (liveMenuWrapper) {
                        tickAutoPickupForVillager(pickup, villager, world, tick);
                    } else {
                        tickable.tick(null, world, villager.method_24515(), tick);
                    }
                } else if (upgrade instanceof AbstractSmeltingUpgrade) {
                    tickable.tick(viewer, world, villager.method_24515(), tick);
                }
            } catch (RuntimeException | LinkageError error) {
                if (WARNED_UPGRADES.add(upgrade.getClass())) {
                    MCAEquipmentCompat.LOGGER.warn(
                            "Traveler's Backpack upgrade {} could not tick for an MCA villager. That upgrade will be skipped while the rest of the backpack keeps working.",
                            upgrade.getClass().getName(), error);
                }
            }
        }

        // The stack is written back after every pass, even when nothing changed; an open menu then
        // broadcasts its changes to the viewer.
        persist(ref, wrapper);
        if (liveMenuWrapper) {
            openMenu.method_7623();
        }
    }

    private static boolean isEnabled(UpgradeBase<?> upgrade) {
        // Upgrades that do not implement IEnable count as enabled.
        return !(upgrade instanceof IEnable enable) || enable.isEnabled(upgrade);
    }

    private static void tickAutoPickupForVillager(AutoPickupUpgrade pickup, VillagerEntityMCA villager,
                                                  class_3218 world, int tick) {
        final int cooldown = pickup.getCooldown();
        // A cooldown of 0 skips the pass, which also avoids floorMod by zero; otherwise pickup
        // runs only on multiples of the cooldown.
        if (cooldown == 0 || Math.floorMod(tick, cooldown) != 0) {
            return;
        }

        // Searches a box grown by one block on each side of the villager's block, keeping live,
        // non-empty items that the upgrade accepts.
        class_238 box = new class_238(villager.method_24515()).method_1014(1.0D);
        List<class_1542> items = world.method_18023(class_1299.field_6052, box,
                entity -> entity.method_5805() && !entity.method_6983().method_7960()
                        && pickup.canPickup(entity.method_6983()));
        for (class_1542 item : items) {
            pickup.tryPickup(item, world, villager.method_24515());
        }

        // The cooldown is reset to the tick rate, so the next pass waits for a multiple of that
        // rate.
        if (!pickup.hasCooldown() || pickup.getCooldown() != pickup.getTickRate()) {
            pickup.setCooldown(pickup.getTickRate());
        }
    }

    private static void tickMagnetForVillager(MagnetUpgrade magnet, VillagerEntityMCA villager,
                                              class_3218 world, int tick) {
        final int cooldown = magnet.getCooldown();
        if (cooldown == 0 || Math.floorMod(tick, cooldown) != 0) {
            return;
        }

        int range = magnet.getPullRange();
        // The pull target is 45% of the villager's height above its feet; a height of 1.95 puts it
        // about 0.88 blocks up.
        class_243 target = villager.method_19538().method_1031(0.0D, villager.method_17682() * 0.45D, 0.0D);
        // The search is a cube with side 2 × range, centred on the target.
        class_238 box = new class_238(target.method_1031(-range, -range, -range),
                target.method_1031(range, range, range));
        List<class_1542> items = world.method_18023(class_1299.field_6052, box,
                entity -> entity.method_5805() && !entity.method_6983().method_7960()
                        && magnet.getFilterSettings().matchesFilter(null, entity.method_6983()));
        for (class_1542 item : items) {
            // Each matching item is placed directly at the target point instead of moving toward
            // it over time.
            item.method_5814(target.field_1352, target.field_1351, target.field_1350);
            item.method_6975();
        }

        if (!magnet.hasCooldown() || magnet.getCooldown() != magnet.getTickRate()) {
            magnet.setCooldown(magnet.getTickRate());
        }
    }

    private static void persist(TravelersBackpackMenuCompat.BackpackRef ref, BackpackWrapper wrapper) {
        // Overwrites the remembered slot index with the wrapper's current stack and flags the
        // trinket inventory for update.
        ref.inventory().method_5447(ref.index(), wrapper.getBackpackStack());
        ref.inventory().markUpdate();
    }

}
