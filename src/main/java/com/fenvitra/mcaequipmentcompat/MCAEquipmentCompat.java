/*
 * Server entry point that wires up optional integrations and the packet channels used by the
 * villager equipment screen. Each of the three click receivers decodes its fields on the network
 * thread. Then, on the server thread, it resolves the villager through InventorySessions from the
 * player, sync id and entity id, re-checks AgeRules.isAdult, and hands the action to
 * EquipmentInteraction. Afterwards the handlers push state back with syncEquipmentState and
 * syncCursor, whose packets the client initializer reads in the same field order. Sessions held
 * for a player are cleared when that player disconnects.
 */
package com.fenvitra.mcaequipmentcompat;

import com.fenvitra.mcaequipmentcompat.compat.accessories.AccessoriesModCompat;
import com.fenvitra.mcaequipmentcompat.compat.accessory.AccessoryAdapterRegistry;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TravelersBackpackMenuCompat;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;
import com.fenvitra.mcaequipmentcompat.inventory.EquipmentInteraction;
import com.fenvitra.mcaequipmentcompat.inventory.InventorySessions;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MCAEquipmentCompat implements ModInitializer {
    public static final String MOD_ID = "mca-equipment-compat";
    /**
     * Evaluated once when the class loads; the Traveler's Backpack registration in onInitialize
     * runs only when this is true.
     */
    public static final boolean TRAVELERS_BACKPACK_LOADED = FabricLoader.getInstance().isModLoaded("travelersbackpack");
    /**
     * The Accessories integration is registered only after this flag confirms the mod exists.
     */
    public static final boolean ACCESSORIES_LOADED = FabricLoader.getInstance().isModLoaded("accessories");

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Channel ids shared with the client; for a given id, the sender and the receiver must write
     * and read the same fields in the same order.
     */
    public static final class_2960 OPEN_INVENTORY = id("open_inventory");
    public static final class_2960 EQUIPMENT_CLICK = id("equipment_click");
    public static final class_2960 EQUIPMENT_STATE_SYNC = id("equipment_state_sync");
    public static final class_2960 TRINKET_CLICK = id("trinket_click");
    public static final class_2960 QUICK_EQUIP = id("quick_equip");
    public static final class_2960 CURSOR_SYNC = id("cursor_sync");
    public static final class_2960 BACKPACK_STATE_SYNC = id("backpack_state_sync");
    public static final class_2960 OPEN_BACKPACK = id("open_backpack");
    public static final class_2960 OPEN_ACCESSORIES = id("open_accessories");
    public static final class_2960 RETURN_FROM_ACCESSORIES = id("return_from_accessories");
    public static final class_2960 RETURN_TO_MCA = id("return_to_mca");
    public static final class_2960 VILLAGER_SLEEPING_BAG = id("villager_sleeping_bag");

    @Override
    public void onInitialize() {
        // Optional providers register only when their own mod is present.
        AccessoryAdapterRegistry.initialize();
        if (ACCESSORIES_LOADED) AccessoriesModCompat.register();
        if (TRAVELERS_BACKPACK_LOADED) {
            try {
                TravelersBackpackMenuCompat.register();
            } catch (LinkageError | RuntimeException error) {
                // A failing optional integration must not stop the rest of the mod from loading.
                LOGGER.error("Traveler's Backpack menu integration could not be initialized. The "
                        + "rest of MCA Equipment Compat will continue to work.", error);
            }
        }

        ServerPlayNetworking.registerGlobalReceiver(EQUIPMENT_CLICK,
                (server, player, handler, buf, responseSender) -> {
                    // Field order is syncId varint, entityId varint, slot ordinal byte, button
                    // byte, shift flag. Everything is read here, before the task is scheduled, so
                    // the server-thread lambda captures only plain ints and a boolean.
                    int syncId = buf.method_10816();
                    int entityId = buf.method_10816();
                    int slotOrdinal = buf.readUnsignedByte();
                    int button = buf.readUnsignedByte();
                    boolean shift = buf.readBoolean();
                    server.execute(() -> {
                        // readUnsignedByte yields 0 to 255, so only the upper bound can fail; an
                        // ordinal at or past the number of class_1304 values drops the packet
                        // instead of throwing from the array index below.
                        if (slotOrdinal < 0 || slotOrdinal >= class_1304.values().length) {
                            return;
                        }
                        // When resolve finds no villager for this player, sync id and entity id,
                        // the click is ignored and nothing is sent back.
                        InventorySessions.resolve(player, syncId, entityId).ifPresent(villager -> {
                            // Re-check the age right before mutating so a stale packet cannot
                            // bypass the adult-only gate.
                            if (!AgeRules.isAdult(villager)) {
                                return;
                            }
                            EquipmentInteraction.handleEquipmentClick(player, villager, class_1304.values()[slotOrdinal],
                                    button, shift);
                            // Send the refreshed manual-equipment mask after every click.
                            syncEquipmentState(player, villager);
                            // Mirror the authoritative cursor back to the client.
                            syncCursor(player);
                        });
                    });
                });

        ServerPlayNetworking.registerGlobalReceiver(TRINKET_CLICK, (server, player, handler, buf, responseSender) -> {
            int syncId = buf.method_10816();
            int entityId = buf.method_10816();
            // Group and slot names are read with a 32-character cap, followed by an index varint,
            // a button byte and a shift flag.
            String group = buf.method_10800(32);
            String slot = buf.method_10800(32);
            int index = buf.method_10816();
            int button = buf.readUnsignedByte();
            boolean shift = buf.readBoolean();
            server.execute(() -> InventorySessions.resolve(player, syncId, entityId).ifPresent(villager -> {
                if (!AgeRules.isAdult(villager)) {
                    return;
                }
                // Unlike the equipment click, only the cursor is mirrored afterwards; the
                // manual-equipment mask is not resent.
                EquipmentInteraction.handleTrinketClick(player, villager, group, slot, index, button, shift);
                syncCursor(player);
            }));
        });

        ServerPlayNetworking.registerGlobalReceiver(QUICK_EQUIP, (server, player, handler, buf, responseSender) -> {
            int syncId = buf.method_10816();
            int entityId = buf.method_10816();
            // Slot id within the player's open screen handler, passed unchanged to
            // handleQuickEquip.
            int handlerSlotId = buf.method_10816();
            server.execute(() -> InventorySessions.resolve(player, syncId, entityId).ifPresent(villager -> {
                if (!AgeRules.isAdult(villager)) {
                    return;
                }
                EquipmentInteraction.handleQuickEquip(player, villager, handlerSlotId);
                // Resync the manual-equipment mask whether or not the equip succeeded.
                syncEquipmentState(player, villager);
            }));
        });
        // Drops any inventory sessions held for the disconnecting player, so later packets cannot
        // resolve against them.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> InventorySessions.clear(handler.field_14140));
    }

    /**
     * Sends nothing for a non-adult villager or when the player has no open screen handler.
     * Otherwise it writes three varints: the open handler's sync id, the villager's entity id and
     * the ManualEquipment mask, the order the client's EQUIPMENT_STATE_SYNC receiver reads.
     */
    public static void syncEquipmentState(class_3222 player, VillagerEntityMCA villager) {
        if (!AgeRules.isAdult(villager) || player.field_7512 == null) {
            return;
        }
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(player.field_7512.field_7763);
        buf.method_10804(villager.method_5628());
        buf.method_10804(ManualEquipment.getMask(villager));
        ServerPlayNetworking.send(player, EQUIPMENT_STATE_SYNC, buf);
    }

    /**
     * Writes the open handler's sync id and a copy of its cursor stack. The client applies the
     * stack only if its own open handler has the same sync id.
     */
    public static void syncCursor(class_3222 player) {
        if (player.field_7512 == null) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(player.field_7512.field_7763);
        buf.method_10793(player.field_7512.method_34255().method_7972());
        ServerPlayNetworking.send(player, CURSOR_SYNC, buf);
    }

    /**
     * Builds an identifier in this mod's namespace; for example, id("quick_equip") gives
     * mca-equipment-compat:quick_equip.
     */
    public static class_2960 id(String path) {
        return new class_2960(MOD_ID, path);
    }
}
