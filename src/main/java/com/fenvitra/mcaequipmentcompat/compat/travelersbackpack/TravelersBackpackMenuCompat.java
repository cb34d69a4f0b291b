/*
 * Lets a player open a Traveler's Backpack that an MCA villager wears in a Trinkets chest/back
 * slot as a menu, and registers the menu type plus three server packet receivers: open, return to
 * the villager screen, and sleeping bag button. Each receiver decodes its ints on the network
 * thread and hands the work to the server thread through server.execute. findBackpack locates the
 * worn stack. open builds a BackpackWrapper over it whose save handler writes the stack back into
 * the trinket slot and pushes a reduced state sync to the viewer. closeOpenMenus and findOpenMenu
 * scan online players for a VillagerBackpackMenu bound to the villager's entity id.
 */
package com.fenvitra.mcaequipmentcompat.compat.travelersbackpack;

import com.tiviacz.travelersbackpack.components.RenderInfo;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.inventory.menu.BackpackBaseMenu;
import com.tiviacz.travelersbackpack.util.ItemStackUtils;
import com.tiviacz.travelersbackpack.util.NbtHelper;
import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;
import com.fenvitra.mcaequipmentcompat.inventory.InventorySessions;

import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class TravelersBackpackMenuCompat {
    /**
     * Trinkets group and slot that findBackpack reads; a villager lacking either has no usable
     * backpack.
     */
    private static final String GROUP = "chest";
    private static final String SLOT = "back";
    /**
     * Screen id given to the BackpackWrapper that createMenu in open builds.
     */
    public static final int MCA_VILLAGER_SCREEN_ID = 2;

    /**
     * Client-side factory; the buffer holds the villager id and then the backpack stack, in the
     * order writeScreenOpeningData in open writes them.
     */
    public static final ExtendedScreenHandlerType<BackpackBaseMenu> VILLAGER_BACKPACK_MENU =
            new ExtendedScreenHandlerType<>((syncId, inventory, buf) ->
                    new VillagerBackpackMenu(syncId, inventory, buf));

    private TravelersBackpackMenuCompat() {
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41187, MCAEquipmentCompat.id("villager_backpack"),
                VILLAGER_BACKPACK_MENU);
        ServerPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.OPEN_BACKPACK,
                (server, player, handler, buf, responseSender) -> {
                    // Both varints are read before server.execute, so only plain ints, not the
                    // buffer, are used later on the server thread.
                    int syncId = buf.method_10816();
                    int entityId = buf.method_10816();
                    // InventorySessions.resolve maps the sync id and entity id to a villager for
                    // this player; an empty result drops the request with no reply.
                    server.execute(() -> InventorySessions.resolve(player, syncId, entityId)
                            .ifPresent(villager -> {
                                try {
                                    open(player, villager);
                                } catch (LinkageError | RuntimeException error) {
                                    MCAEquipmentCompat.LOGGER.error(
                                            "Failed to open MCA villager Traveler's Backpack screen",
                                            error
                                    );
                                }
                            }));
                });
        ServerPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.RETURN_TO_MCA,
                (server, player, handler, buf, responseSender) -> {
                    int entityId = buf.method_10816();
                    server.execute(() -> {
                        try {
                            returnToVillager(player, entityId);
                        } catch (LinkageError | RuntimeException error) {
                            MCAEquipmentCompat.LOGGER.error(
                                    "Failed to return from Traveler's Backpack to MCA inventory",
                                    error
                            );
                        }
                    });
                });
        ServerPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.VILLAGER_SLEEPING_BAG,
                (server, player, handler, buf, responseSender) -> {
                    int entityId = buf.method_10816();
                    boolean detach = buf.readBoolean();
                    server.execute(() -> {
                        // The action is honoured only while the player's current menu is the
                        // villager backpack menu for this exact entity id.
                        if (!(player.field_7512 instanceof VillagerBackpackMenu menu)
                                || menu.getVillagerEntityId() != entityId) {
                            return;
                        }
                        class_1297 entity = player.method_51469().method_8469(entityId);
                        // Villager must be alive and within 10 blocks (squared distance 100)
                        if (!(entity instanceof VillagerEntityMCA villager)
                                || !villager.method_5805()
                                || player.method_5858(villager) > 100.0D) {
                            return;
                        }
                        try {
                            VillagerSleepingBagCompat.handleButton(player, villager, menu, detach);
                        } catch (LinkageError | RuntimeException error) {
                            MCAEquipmentCompat.LOGGER.error(
                                    "Failed to handle MCA villager Traveler's Backpack sleeping bag action",
                                    error
                            );
                        }
                    });
                });
    }

    public static void closeOpenMenus(VillagerEntityMCA villager) {
        // On a client world nothing is closed.
        if (!(villager.method_37908() instanceof class_3218 world)) {
            return;
        }
        int villagerId = villager.method_5628();
        // Every online player is checked, whatever world they are in; the entity id match alone
        // selects the menu.
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            if (player.field_7512 instanceof VillagerBackpackMenu menu
                    && menu.getVillagerEntityId() == villagerId) {
                try {
                    // The save handler runs first so the trinket slot holds the wrapper's latest
                    // stack before the menu closes; if it fails, the failure is logged and the
                    // menu is closed anyway.
                    BackpackWrapper wrapper = menu.getWrapper();
                    if (wrapper.saveHandler != null) {
                        wrapper.saveHandler.run();
                    }
                } catch (RuntimeException | LinkageError error) {
                    MCAEquipmentCompat.LOGGER.warn(
                            "Could not explicitly flush a villager Traveler's Backpack menu before closing it.",
                            error
                    );
                }
                player.method_7346();
            }
        }
    }

    /**
     * Returns the first matching menu, so when several players view the same villager only one is
     * returned; returns null if there is none or the world is a client world.
     */
    public static VillagerBackpackMenu findOpenMenu(VillagerEntityMCA villager) {
        if (!(villager.method_37908() instanceof class_3218 world)) {
            return null;
        }
        int villagerId = villager.method_5628();
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            // Unlike closeOpenMenus, this skips players in other worlds.
            if (player.method_37908() == world
                    && player.field_7512 instanceof VillagerBackpackMenu menu
                    && menu.getVillagerEntityId() == villagerId) {
                return menu;
            }
        }
        return null;
    }

    public static boolean hasUsableBackpack(VillagerEntityMCA villager) {
        return AgeRules.isAdult(villager) && findBackpack(villager) != null;
    }

    /**
     * Returns false when the villager is not adult or wears no backpack; true only means the
     * screen was requested, since createMenu can still produce no menu.
     */
    public static boolean open(class_3222 player, VillagerEntityMCA villager) {
        BackpackRef ref = findBackpack(villager);
        if (ref == null || !AgeRules.isAdult(villager)) {
            return false;
        }
        // The copy fixes the title and opening data to the stack as it is now, apart from later
        // changes to the slot.
        class_1799 openingStack = ref.stack.method_7972();
        int villagerId = villager.method_5628();
        player.method_17355(new ExtendedScreenHandlerFactory() {
            @Override
            public void writeScreenOpeningData(class_3222 serverPlayer, class_2540 buf) {
                buf.method_10804(villagerId);
                buf.method_10793(openingStack);
            }

            @Override
            public class_2561 method_5476() {
                return openingStack.method_7964();
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 playerEntity) {
                // The backpack is looked up again when the menu is built; if it has been removed
                // since open was called, no menu is created.
                BackpackRef liveRef = findBackpack(villager);
                if (liveRef == null) {
                    return null;
                }
                BackpackWrapper wrapper = new BackpackWrapper(liveRef.stack, MCA_VILLAGER_SCREEN_ID,
                        playerEntity, playerEntity.method_37908());
                // Each save writes the wrapper's stack back to the same slot index and marks the
                // inventory updated. It then syncs the player only if the open menu is still for
                // this villager and uses this very wrapper, so a stale wrapper never drives a
                // newer menu.
                wrapper.saveHandler = () -> {
                    liveRef.inventory.method_5447(liveRef.index, wrapper.getBackpackStack());
                    liveRef.inventory.markUpdate();
                    if (playerEntity instanceof class_3222 serverPlayer) {
                        if (serverPlayer.field_7512 instanceof VillagerBackpackMenu openMenu
                                && openMenu.getVillagerEntityId() == villagerId
                                && openMenu.getWrapper() == wrapper) {
                            syncMenuStateIfChanged(serverPlayer, openMenu);
                        }
                    }
                };
                return new VillagerBackpackMenu(syncId, inventory, wrapper, villagerId);
            }
        });
        return true;
    }

    public static void syncMenuStateIfChanged(class_3222 player, VillagerBackpackMenu menu) {
        // Nothing is sent once the player has switched to another menu.
        if (player.field_7512 != menu) {
            return;
        }
        class_1799 reduced = ItemStackUtils.reduceSize(menu.getWrapper().getBackpackStack());
        // The stack is reduced before both the comparison and the send; a packet goes out only
        // when markStateForSync returns true.
        if (!menu.mcaequipment$markStateForSync(reduced)) {
            return;
        }
        // Packet layout: menu sync id, then villager entity id, then the reduced stack.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(menu.field_7763);
        buf.method_10804(menu.getVillagerEntityId());
        buf.method_10793(reduced);
        ServerPlayNetworking.send(player, MCAEquipmentCompat.BACKPACK_STATE_SYNC, buf);
    }

    /**
     * Ignored unless the open menu belongs to this villager id.
     */
    public static void returnToVillager(class_3222 player, int villagerId) {
        if (!(player.field_7512 instanceof VillagerBackpackMenu menu)
                || menu.getVillagerEntityId() != villagerId) {
            return;
        }
        class_1297 entity = player.method_51469().method_8469(villagerId);
        if (entity instanceof VillagerEntityMCA villager
                && villager.method_5805()
                && player.method_5858(villager) <= 100.0D) {
            // The villager itself is the screen factory, which reopens its own inventory screen;
            // if it is dead, gone or more than 10 blocks away, the backpack menu is simply closed.
            player.method_17355(villager);
        } else {
            player.method_7346();
        }
    }

    /**
     * Returns the first slot in chest/back whose stack AgeRules accepts as a Traveler's Backpack.
     * Returns null when the villager has no Trinkets component, group, slot or backpack.
     */
    public static BackpackRef findBackpack(VillagerEntityMCA villager) {
        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return null;
        }
        Map<String, TrinketInventory> chest = component.getInventory().get(GROUP);
        if (chest == null) {
            return null;
        }
        TrinketInventory back = chest.get(SLOT);
        if (back == null) {
            return null;
        }
        for (int i = 0; i < back.method_5439(); i++) {
            class_1799 stack = back.method_5438(i);
            if (AgeRules.isTravelersBackpack(stack)) {
                return new BackpackRef(back, i, stack);
            }
        }
        return null;
    }

    public static int getLanternLuminance(VillagerEntityMCA villager) {
        BackpackRef ref = findBackpack(villager);
        if (ref == null || !AgeRules.isAdult(villager)) {
            return 0;
        }
        // A backpack without RenderInfo data uses RenderInfo.EMPTY; a lantern gives full light
        // level 15, otherwise 0.
        RenderInfo renderInfo = NbtHelper.getOrDefault(ref.stack(), "RenderInfo", RenderInfo.EMPTY);
        return renderInfo.hasLantern() ? 15 : 0;
    }

    /**
     * Keeps the source inventory and slot index with the stack so that saves can write back to the
     * same place.
     */
    public record BackpackRef(TrinketInventory inventory, int index, class_1799 stack) {
    }
}
