/*
 * Runs the cleanup in a fixed order: backpack menus, accessories menus, this mod's equipment
 * sessions, then the sleeping bag recall. Steps for optional mods run only when that mod's loaded
 * flag is set.
 */
package com.fenvitra.mcaequipmentcompat.compat;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.compat.accessories.AccessoriesModCompat;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TravelersBackpackMenuCompat;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerSleepingBagCompat;
import com.fenvitra.mcaequipmentcompat.inventory.InventorySessions;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

/**
 * Safety net for external villager replacements: closes open backpack, accessories and equipment
 * sessions and recalls a temporary sleeping bag, logging and continuing past each failing step.
 */
public final class VillagerLifecycleSafety {
    private VillagerLifecycleSafety() {
    }

    public static void prepareForExternalReplacement(VillagerEntityMCA villager) {
        // Does nothing for a null villager or when the world's field_9236 flag is set, so the
        // steps run only where that flag is false.
        if (villager == null || villager.method_37908().field_9236) {
            return;
        }
        // Each optional-mod step also catches LinkageError, so a failure to load that mod's
        // classes is logged like a runtime failure instead of aborting the remaining steps.
        if (MCAEquipmentCompat.TRAVELERS_BACKPACK_LOADED) {
            try {
                TravelersBackpackMenuCompat.closeOpenMenus(villager);
            } catch (LinkageError | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.warn(
                        "Could not flush an open Traveler's Backpack menu before MCA villager replacement; continuing with the remaining safety steps.",
                        error
                );
            }
        }
        if (MCAEquipmentCompat.ACCESSORIES_LOADED) {
            try {
                AccessoriesModCompat.closeOpenMenus(villager);
            } catch (LinkageError | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.warn(
                        "Could not close an Accessories screen before MCA villager replacement; continuing with the remaining safety steps.",
                        error
                );
            }
        }
        // This mod's own sessions are closed whichever optional mods are present, and only
        // RuntimeException is caught here.
        try {
            InventorySessions.closeForVillager(villager);
        } catch (RuntimeException error) {
            MCAEquipmentCompat.LOGGER.warn(
                    "Could not close an MCA equipment inventory session before villager replacement; continuing with the remaining safety steps.",
                    error
            );
        }
        // The recall runs only after every menu and session close attempt has been made.
        if (MCAEquipmentCompat.TRAVELERS_BACKPACK_LOADED) {
            try {
                VillagerSleepingBagCompat.recall(villager, true);
            } catch (LinkageError | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.warn(
                        "Could not recall a temporary Traveler's Backpack sleeping bag before MCA villager replacement. The discard fail-safe will make another cleanup attempt.",
                        error
                );
            }
        }
    }
}
