/*
 * Classifies Traveler's Backpack upgrade items for villager use. Nine upgrade item types are
 * supported, and any other UpgradeItem counts as unsupported; a separate check names three types
 * as player-only. It also reports whether a wrapper has an unsupported upgrade installed and
 * whether the backpack's wearable ability is active. Warnings go to the player's action bar as
 * translated text, limited per player UUID by a shared map of the last tick a warning was shown.
 */
package com.fenvitra.mcaequipmentcompat.compat.travelersbackpack;

import com.tiviacz.travelersbackpack.common.BackpackAbilities;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.inventory.handler.ItemStackHandler;
import com.tiviacz.travelersbackpack.items.upgrades.BlastFurnaceUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.CraftingUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.FeedingUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.FurnaceUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.JukeboxUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.LanternUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.MagnetUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.PickupUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.RefillUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.SmokerUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.TanksUpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.UpgradeItem;
import com.tiviacz.travelersbackpack.items.upgrades.VoidUpgradeItem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class VillagerBackpackCompatibilityPolicy {
    /**
     * With the last warning at tick 100, a warning at tick 105 is dropped and one at tick 120 is
     * shown.
     */
    private static final long WARNING_COOLDOWN_TICKS = 20L;
    private static final Map<UUID, Long> LAST_WARNING_TICK = new ConcurrentHashMap<>();

    private VillagerBackpackCompatibilityPolicy() {
    }

    /**
     * Null, empty and non-upgrade stacks are never unsupported; only an UpgradeItem outside the
     * supported list is.
     */
    public static boolean isUnsupportedUpgrade(class_1799 stack) {
        return stack != null && !stack.method_7960()
                && stack.method_7909() instanceof UpgradeItem && !isSupportedUpgrade(stack);
    }

    /**
     * Matches nine upgrade item types; null and empty stacks are not supported.
     */
    public static boolean isSupportedUpgrade(class_1799 stack) {
        return stack != null && !stack.method_7960() && (
                stack.method_7909() instanceof CraftingUpgradeItem
                || stack.method_7909() instanceof TanksUpgradeItem
                || stack.method_7909() instanceof VoidUpgradeItem
                || stack.method_7909() instanceof PickupUpgradeItem
                || stack.method_7909() instanceof MagnetUpgradeItem
                || stack.method_7909() instanceof FurnaceUpgradeItem
                || stack.method_7909() instanceof SmokerUpgradeItem
                || stack.method_7909() instanceof BlastFurnaceUpgradeItem
                || stack.method_7909() instanceof LanternUpgradeItem
        );
    }

    /**
     * Independent of the supported and unsupported checks; it matches three item types only.
     */
    public static boolean isKnownPlayerOnlyUpgrade(class_1799 stack) {
        return stack != null && !stack.method_7960() && (
                stack.method_7909() instanceof FeedingUpgradeItem
                || stack.method_7909() instanceof RefillUpgradeItem
                || stack.method_7909() instanceof JukeboxUpgradeItem
        );
    }

    /**
     * Returns at the first unsupported upgrade slot; a null wrapper counts as having none.
     */
    public static boolean hasInstalledUnsupportedUpgrade(BackpackWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }
        ItemStackHandler upgrades = wrapper.getUpgrades();
        for (int i = 0; i < upgrades.getSlots(); i++) {
            if (isUnsupportedUpgrade(upgrades.getStackInSlot(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when abilities are enabled in config and the backpack is on the ability list; any
     * error during those lookups yields false.
     */
    public static boolean hasUnsupportedWearableAbility(class_1799 backpack) {
        if (backpack == null || backpack.method_7960()) {
            return false;
        }
        try {
            return BackpackAbilities.isAbilityEnabledInConfig(backpack)
                    && BackpackAbilities.isOnList(BackpackAbilities.ITEM_ABILITIES_LIST, backpack);
        } catch (LinkageError | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * The stack's display name fills the message argument; a null player or a null or empty stack
     * sends nothing.
     */
    public static void warnUnsupportedUpgrade(class_1657 player, class_1799 stack) {
        if (player == null || stack == null || stack.method_7960()) {
            return;
        }
        warn(player, class_2561.method_43469(
                "message.mca-equipment-compat.backpack.unsupported_upgrade", stack.method_7964()));
    }

    public static void warnInstalledUnsupportedUpgrade(class_1657 player) {
        if (player == null) {
            return;
        }
        warn(player, class_2561.method_43471(
                "message.mca-equipment-compat.backpack.unsupported_upgrade_installed"));
    }

    public static void warnUnsupportedAbility(class_1657 player) {
        if (player == null) {
            return;
        }
        warn(player, class_2561.method_43471("message.mca-equipment-compat.backpack.unsupported_ability"));
    }

    // Shows an action bar message, at most once per cooldown per player
    private static void warn(class_1657 player, class_2561 text) {
        // A player with no world uses tick 0; the key is the UUID, so the cooldown is shared
        // across worlds.
        long tick = player.method_37908() == null ? 0L : player.method_37908().method_8510();
        UUID id = player.method_5667();
        Long previous = LAST_WARNING_TICK.get(id);
        if (previous != null && tick - previous < WARNING_COOLDOWN_TICKS) {
            return;
        }
        // The tick is recorded only when a warning is shown, so dropped warnings do not extend the
        // cooldown.
        LAST_WARNING_TICK.put(id, tick);
        player.method_7353(text, true);
    }
}
