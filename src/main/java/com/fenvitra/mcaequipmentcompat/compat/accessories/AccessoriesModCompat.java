/*
 * Connects MCA villagers to the Accessories library. It registers an entity-modification callback
 * that allows edits only to adult, non-blacklisted villagers shown in an AccessoriesMenu aimed at
 * them, and on the server only through an authorized InventorySessions entry. It also registers
 * two network receivers: one opens that menu from a villager session and the other returns to the
 * villager screen. The reflective handles are looked up lazily and cached in static flags, and
 * they gate opening menus, closing menus and the death-drop hook. Separately, non-adult villagers
 * can have every accessory stack moved out to inventories, and any stored accessory can be
 * detected.
 */
package com.fenvitra.mcaequipmentcompat.compat.accessories;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;
import com.fenvitra.mcaequipmentcompat.inventory.EquipmentInteraction;
import com.fenvitra.mcaequipmentcompat.inventory.InventorySessions;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.events.AllowEntityModificationCallback;
import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotReference;
import io.wispforest.accessories.client.AccessoriesMenu;
import io.wispforest.accessories.impl.AccessoriesHolderImpl;
import io.wispforest.accessories.impl.ExpandedSimpleContainer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class AccessoriesModCompat {
    /**
     * Tag of entity types whose villagers are refused both by the modification callback and by
     * open.
     */
    private static final class_6862<class_1299<?>> MODIFICATION_BLACKLIST = class_6862.method_40092(
        class_7924.field_41266,
        new class_2960("accessories", "modifiable_entity_accessories_blacklist"));
    /**
     * Static handles filled once by prepareReflection and only used after reflectionReady is set.
     */
    private static Method openMenu;
    private static Class<?> accessoriesMenuClass;
    private static Method targetEntity;
    /**
     * Exactly one of reflectionReady and reflectionFailed ends up set, and after that
     * prepareReflection returns the cached answer without retrying.
     */
    private static boolean reflectionReady;
    private static boolean reflectionFailed;
    /**
     * Like the reflection flags, these two make registerDeathFlowSafely attempt registration at
     * most once.
     */
    private static boolean deathFlowRegistered;
    private static boolean deathFlowFailed;
    /**
     * Set only after the callback is registered, so repeated calls to registerModificationAccess
     * add no second listener.
     */
    private static boolean modificationCallbackRegistered;

    private AccessoriesModCompat() {
    }

    /**
     * Sets up the modification callback and both packet receivers first, then the death flow,
     * which is attempted only if reflection could be prepared.
     */
    public static void register() {
        registerModificationAccess();
        ServerPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.OPEN_ACCESSORIES, (server, player, handler, buf, responseSender) -> {
            // Reads the sync id and then the entity id, so the sender must write them in this same
            // order.
            int syncId = buf.method_10816();
            int entityId = buf.method_10816();
            // The work is handed to server.execute, and the menu opens only if
            // InventorySessions.resolve finds a villager for that sync id and entity id.
            server.execute(() -> InventorySessions.resolve(player, syncId, entityId).ifPresent(villager -> open(player, villager)));
        });
        ServerPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.RETURN_FROM_ACCESSORIES, (server, player, handler, buf, responseSender) -> {
            int entityId = buf.method_10816();
            server.execute(() -> returnToVillager(player, entityId));
        });
        if (prepareReflection()) {
            registerDeathFlowSafely();
        }
    }

    private static void registerModificationAccess() {
        if (modificationCallbackRegistered) {
            return;
        }
        // Returns DEFAULT for non-villagers so Accessories applies its own rules, FALSE to deny
        // and TRUE to allow.
        AllowEntityModificationCallback.EVENT.register((target, player, reference) -> {
            if (!(target instanceof VillagerEntityMCA villager)) {
                return TriState.DEFAULT;
            }
            if (!AgeRules.isAdult(villager) || villager.method_5864().method_20210(MODIFICATION_BLACKLIST)) {
                return TriState.FALSE;
            }
            if (!villager.method_5805() || player.method_5858(villager) > 100.0) {
                return TriState.FALSE;
            }
            // The player's current menu in field_7512 must be the Accessories menu itself, so no
            // other screen can grant edits.
            if (!(player.field_7512 instanceof AccessoriesMenu menu)) {
                return TriState.FALSE;
            }

            class_1309 menuTarget = menu.targetEntity();
            // The target and the villager are compared by their method_5667 values, not by object
            // identity.
            if (menuTarget == null || !menuTarget.method_5667().equals(villager.method_5667())) {
                return TriState.FALSE;
            }
            // When field_9236 is set, the checks stop here and allow. Otherwise a server player
            // must also hold an authorized session for this villager.
            if (player.method_37908().field_9236) {
                return TriState.TRUE;
            }
            return player instanceof class_3222 serverPlayer
                && InventorySessions.isAuthorizedFor(serverPlayer, villager) ? TriState.TRUE : TriState.FALSE;
        });
        modificationCallbackRegistered = true;
    }

    /**
     * Silently ignores the request unless the open Accessories menu targets a villager with
     * exactly this entity id, who is adult and for whom the player is authorized. Only then is
     * method_17355 called with the villager.
     */
    private static void returnToVillager(class_3222 player, int entityId) {
        if (!(player.field_7512 instanceof AccessoriesMenu menu)
            || !(menu.targetEntity() instanceof VillagerEntityMCA villager)
            || villager.method_5628() != entityId
            || !AgeRules.isAdult(villager)
            || !InventorySessions.isAuthorizedFor(player, villager)) {
            return;
        }
        player.method_17355(villager);
    }

    /**
     * Returns false at once for adults or when there is no capability. Otherwise it makes three
     * passes: equipped slots, cosmetic containers and the holder's invalidStacks. Each non-empty
     * stack found is copied, cleared from its source and handed to
     * EquipmentInteraction.recoverToInventories with overflowPlayer. Returns true if anything
     * moved.
     */
    public static boolean recoverNonAdultAccessories(VillagerEntityMCA villager, class_3222 overflowPlayer) {
        if (AgeRules.isAdult(villager)) {
            return false;
        }

        AccessoriesCapability capability = AccessoriesCapability.getOptionally(villager).orElse(null);
        if (capability == null) {
            return false;
        }

        boolean changed = false;
        // Iterates a snapshot, so clearing slots during the loop cannot change the collection
        // being walked.
        for (SlotEntryReference entry : new ArrayList<>(capability.getAllEquipped(false))) {
            SlotReference reference = entry.reference();
            class_1799 current;
            try {
                current = reference.getStack();
            } catch (RuntimeException error) {
                // A slot whose stack cannot be read is left alone and not recovered.
                continue;
            }
            if (current.method_7960()) {
                continue;
            }

            // The copy is taken before clearing, so the item survives the slot being emptied.
            class_1799 recovery = current.method_7972();
            boolean removed;
            try {
                removed = reference.setStack(class_1799.field_8037);
            } catch (RuntimeException | LinkageError error) {
                MCAEquipmentCompat.LOGGER.warn(
                    "Accessories cleanup failed for slot {} on non-adult MCA villager {}",
                    reference.createSlotPath(),
                    villager.method_5845(),
                    error);
                // The slot may still have been cleared before the failure.
                try {
                    // If this re-read also throws, the stack counts as not removed, so the item
                    // stays in the slot and is not recovered a second time.
                    removed = reference.getStack().method_7960();
                } catch (RuntimeException ignored) {
                    removed = false;
                }
            }
            // Recovery happens only when removal is confirmed, which keeps an item from existing
            // both in the slot and in an inventory.
            if (removed) {
                EquipmentInteraction.recoverToInventories(villager, overflowPlayer, recovery);
                changed = true;
            }
        }

        for (AccessoriesContainer container : new ArrayList<>(capability.getContainers().values())) {
            ExpandedSimpleContainer cosmetics = container.getCosmeticAccessories();
            boolean cosmeticChanged = false;
            // Walks indices from last to first. For example, with three cosmetic slots the order
            // is 2, 1, 0.
            for (int i = cosmetics.method_5439() - 1; i >= 0; i--) {
                class_1799 stack = cosmetics.method_5438(i);
                if (stack.method_7960()) {
                    continue;
                }

                class_1799 recovery = stack.method_7972();
                cosmetics.method_5447(i, class_1799.field_8037);
                EquipmentInteraction.recoverToInventories(villager, overflowPlayer, recovery);
                cosmeticChanged = true;
                changed = true;
            }
            // markChanged and update run once per container, and only if one of its cosmetic slots
            // was emptied.
            if (cosmeticChanged) {
                container.markChanged();
                container.update();
            }
        }

        if (capability.getHolder() instanceof AccessoriesHolderImpl holder && !holder.invalidStacks.isEmpty()) {
            // The list is copied and cleared before recovery starts, so the holder no longer keeps
            // these stacks once they are handed off.
            List<class_1799> invalid = new ArrayList<>(holder.invalidStacks);
            holder.invalidStacks.clear();
            for (class_1799 stack : invalid) {
                if (stack.method_7960()) {
                    continue;
                }
                EquipmentInteraction.recoverToInventories(villager, overflowPlayer, stack);
                changed = true;
            }
        }

        if (changed) {
            // The containers are refreshed once at the end, and only when at least one stack
            // moved.
            capability.updateContainers();
        }
        return changed;
    }

    /**
     * Returns true at the first sign of stored items: any equipped entry, any non-empty cosmetic
     * slot, or pending invalidStacks. Returns false when the villager has no capability.
     */
    public static boolean hasStoredEquipment(VillagerEntityMCA villager) {
        AccessoriesCapability capability = AccessoriesCapability.getOptionally(villager).orElse(null);
        if (capability == null) {
            return false;
        }

        if (!capability.getAllEquipped(false).isEmpty()) {
            return true;
        }

        for (AccessoriesContainer container : capability.getContainers().values()) {
            ExpandedSimpleContainer cosmetics = container.getCosmeticAccessories();
            for (int i = 0; i < cosmetics.method_5439(); i++) {
                if (!cosmetics.method_5438(i).method_7960()) {
                    return true;
                }
            }
        }

        return capability.getHolder() instanceof AccessoriesHolderImpl holder && !holder.invalidStacks.isEmpty();
    }

    /**
     * Checks every player from the server's player list and calls method_7346 for each one whose
     * open Accessories menu targets this villager, matched by method_5667. It does nothing without
     * reflection or when the world is not a class_3218.
     */
    public static void closeOpenMenus(VillagerEntityMCA villager) {
        if (!prepareReflection() || !(villager.method_37908() instanceof class_3218 world)) {
            return;
        }

        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            Object handler = player.field_7512;
            if (handler == null || !accessoriesMenuClass.isInstance(handler)) {
                continue;
            }

            try {
                Object target = targetEntity.invoke(handler);
                if (target instanceof class_1309 living && living.method_5667().equals(villager.method_5667())) {
                    player.method_7346();
                }
            } catch (IllegalAccessException | InvocationTargetException | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.warn(
                    "Failed to inspect an open Accessories screen for MCA villager {}",
                    villager.method_5845(),
                    unwrap(error));
            }
        }
    }

    /**
     * Refuses non-adults, blacklisted types and the case where reflection is unavailable. The
     * static openAccessoriesMenu is invoked with a null stack argument.
     */
    private static void open(class_3222 player, VillagerEntityMCA villager) {
        if (!AgeRules.isAdult(villager) || !prepareReflection() || villager.method_5864().method_20210(MODIFICATION_BLACKLIST)) {
            return;
        }

        try {
            openMenu.invoke(null, player, villager, null);
            // The session moves to the Accessories menu, which replaced the villager screen.
            InventorySessions.open(player, player.field_7512.field_7763, villager);
            MCAEquipmentCompat.syncEquipmentState(player, villager);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException error) {
            MCAEquipmentCompat.LOGGER.error(
                "Failed to open Accessories screen for MCA villager {}",
                villager.method_5845(),
                unwrap(error));
        }
    }

    /**
     * Looks up openAccessoriesMenu, the AccessoriesMenu class and its targetEntity method. If any
     * lookup fails, the failure is logged once and every later call returns false.
     */
    private static boolean prepareReflection() {
        if (reflectionReady) {
            return true;
        }
        if (reflectionFailed) {
            return false;
        }

        try {
            Class<?> internalsClass = Class.forName("io.wispforest.accessories.AccessoriesInternals");
            openMenu = internalsClass.getMethod(
                "openAccessoriesMenu",
                class_1657.class,
                class_1309.class,
                class_1799.class);
            accessoriesMenuClass = Class.forName("io.wispforest.accessories.client.AccessoriesMenu");
            targetEntity = accessoriesMenuClass.getMethod("targetEntity");
            reflectionReady = true;
            return true;
        } catch (ReflectiveOperationException | LinkageError error) {
            reflectionFailed = true;
            MCAEquipmentCompat.LOGGER.error(
                "Accessories compatibility could not be initialized. The rest of MCA Equipment Compat will continue to work.",
                error);
            return false;
        }
    }

    /**
     * Any failure is only logged as a warning and sets deathFlowFailed, so menus keep working and
     * the registration is never attempted again.
     */
    private static void registerDeathFlowSafely() {
        if (deathFlowRegistered || deathFlowFailed) {
            return;
        }
        try {
            registerDeathFlow();
            deathFlowRegistered = true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            deathFlowFailed = true;
            MCAEquipmentCompat.LOGGER.warn(
                "Accessories death-flow integration could not be registered. Accessories menus will remain available.",
                error);
        }
    }

    /**
     * Builds a dynamic proxy for OnDeathCallback and registers it on the callback's EVENT.
     */
    private static void registerDeathFlow() throws ReflectiveOperationException {
        Class<?> callbackClass = Class.forName("io.wispforest.accessories.api.events.OnDeathCallback");
        // The callback is implemented through a proxy so it is only bound when the class exists at runtime.
        Object proxy = Proxy.newProxyInstance(
            callbackClass.getClassLoader(),
            new Class<?>[]{callbackClass},
            (instance, method, args) -> {
                // The proxy has no real object behind it, so calls declared by Object are answered
                // locally.
                if (method.getDeclaringClass() == Object.class) {
                    return handleObjectMethod(instance, method, args);
                }
                // Only shouldDrop calls with at least five arguments, a villager at index 1 and a
                // list at index 4 are handled. Anything else returns DEFAULT.
                if (!"shouldDrop".equals(method.getName())
                    || args == null
                    || args.length < 5
                    || !(args[1] instanceof VillagerEntityMCA villager)
                    || !(args[4] instanceof List<?> rawStacks)) {
                    return TriState.DEFAULT;
                }
                if (!AgeRules.isAdult(villager)) {
                    return TriState.DEFAULT;
                }

                // Move dropped accessories into the villager's own inventory, dropping only what does not fit.
                List<class_1799> stacks = new ArrayList<>();
                for (Object value : rawStacks) {
                    if (value instanceof class_1799 stack && !stack.method_7960()) {
                        stacks.add(stack.method_7972());
                    }
                }

                // After copying, the library's list is emptied, so the stacks now exist only in
                // the local copies inserted below.
                rawStacks.clear();
                for (class_1799 stack : stacks) {
                    // The remainder left over from method_5491 on the villager's method_35199
                    // inventory is passed to method_5775.
                    class_1799 remainder = villager.method_35199().method_5491(stack);
                    if (!remainder.method_7960()) {
                        villager.method_5775(remainder);
                    }
                }

                // FALSE is returned after the drop list has already been emptied.
                return TriState.FALSE;
            });
        registerEventListener(callbackClass, proxy);
    }

    /**
     * Reads the static EVENT field and calls Fabric's Event.register(Object) reflectively, so no
     * compile-time link to the callback type is needed.
     */
    private static void registerEventListener(Class<?> callbackClass, Object listener) throws ReflectiveOperationException {
        Field eventField = callbackClass.getField("EVENT");
        Object event = eventField.get(null);
        Class<?> eventClass = Class.forName("net.fabricmc.fabric.api.event.Event");
        Method register = eventClass.getMethod("register", Object.class);
        register.invoke(event, listener);
    }

    /**
     * Gives the proxy identity semantics. equals is true only for the same instance, and a missing
     * argument compares against null, which gives false. Other Object methods return null.
     */
    private static Object handleObjectMethod(Object instance, Method method, Object[] args) {
        return switch (method.getName()) {
            case "toString" -> "MCAEquipmentCompatAccessoriesBridge";
            case "hashCode" -> System.identityHashCode(instance);
            case "equals" -> instance == (args == null || args.length == 0 ? null : args[0]);
            default -> null;
        };
    }

    /**
     * Returns the cause of an InvocationTargetException when it has one, and otherwise returns the
     * error unchanged.
     */
    private static Throwable unwrap(Throwable error) {
        if (error instanceof InvocationTargetException invocation && invocation.getCause() != null) {
            return invocation.getCause();
        }
        return error;
    }
}
