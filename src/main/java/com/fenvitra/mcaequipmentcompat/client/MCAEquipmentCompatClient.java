/*
 * Client entry point that registers receivers for the server's inventory-open, equipment-mask,
 * cursor and backpack-state packets. It also hooks optional renderer and screen integrations, each
 * guarded so a failure logs an error instead of stopping startup. Inventory-open data can arrive
 * before the matching screen exists, so it is parked in McaInventoryClientState by sync id.
 * ScreenEvents.AFTER_INIT picks it up when a bridge screen initializes. Each packet is decoded on
 * the network thread and applied on the client thread through client.execute.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TravelersBackpackMenuCompat;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerBackpackMenu;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3929;
import net.minecraft.class_476;

public final class MCAEquipmentCompatClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Reads sync id, entity id and manual-equipment mask, stored as pending state keyed by
        // sync id until the screen init hook below consumes it.
        ClientPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.OPEN_INVENTORY, (client, handler, buf, responseSender) -> {
            int syncId = buf.method_10816();
            int entityId = buf.method_10816();
            int manualEquipmentMask = buf.method_10816();
            client.execute(() -> McaInventoryClientState.receive(syncId, entityId, manualEquipmentMask));
        });
        ClientPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.EQUIPMENT_STATE_SYNC,
                (client, handler, buf, responseSender) -> {
                    // Same three varints that MCAEquipmentCompat.syncEquipmentState writes;
                    // matching them against the open screen is left to McaInventoryClientState.
                    int syncId = buf.method_10816();
                    int entityId = buf.method_10816();
                    int manualEquipmentMask = buf.method_10816();
                    client.execute(() -> McaInventoryClientState.receiveManualEquipmentMask(syncId,
                            entityId, manualEquipmentMask));
                });
        ClientPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.CURSOR_SYNC,
                (client, handler, buf, responseSender) -> {
                    int syncId = buf.method_10816();
                    // The cursor stack is applied only if the player's open handler still has the
                    // sender's sync id, so a packet for a screen that has since closed is dropped.
                    var cursor = buf.method_10819();
                    client.execute(() -> {
                        if (client.field_1724 != null && client.field_1724.field_7512 != null
                                && client.field_1724.field_7512.field_7763 == syncId) {
                            client.field_1724.field_7512.method_34254(cursor);
                        }
                    });
                });
        ClientPlayNetworking.registerGlobalReceiver(MCAEquipmentCompat.BACKPACK_STATE_SYNC,
                (client, handler, buf, responseSender) -> {
                    // Fields are the sync id, the villager entity id and a stack carrying the
                    // backpack state.
                    int syncId = buf.method_10816();
                    int villagerEntityId = buf.method_10816();
                    var syncedState = buf.method_10819();
                    client.execute(() -> {
                        // Applies only when the open menu is a VillagerBackpackMenu whose sync id
                        // and villager entity id both match; the open screen is then refreshed to
                        // show the new state.
                        if (client.field_1724 == null
                                || !(client.field_1724.field_7512 instanceof VillagerBackpackMenu menu)
                                || menu.field_7763 != syncId
                                || menu.getVillagerEntityId() != villagerEntityId) {
                            return;
                        }
                        menu.mcaequipment$applyBackpackState(syncedState);
                        if (client.field_1755 instanceof VillagerBackpackScreen screen) {
                            screen.mcaequipment$refreshBackpackState();
                        }
                    });
                });

        if (FabricLoader.getInstance().isModLoaded("icarus")) {
            try {
                IcarusClientCompat.register();
            } catch (LinkageError | RuntimeException error) {
                // Keep MCA itself usable if the Icarus integration cannot be linked.
                MCAEquipmentCompat.LOGGER.error("Icarus MCA wing renderer integration could not "
                        + "be initialized. The rest of MCA Equipment Compat will continue to work.",
                        error);
            }
        }

        // Cape rendering reads Accessories containers and Aether items, so both mods must be
        // loaded.
        if (FabricLoader.getInstance().isModLoaded("accessories")
                && FabricLoader.getInstance().isModLoaded("aether")) {
            try {
                AetherAccessoriesClientCompat.register();
            } catch (LinkageError | RuntimeException error) {
                MCAEquipmentCompat.LOGGER.error("Aether cape rendering for MCA villagers could not be initialized. "
                        + "The rest of MCA Equipment Compat will continue to work.", error);
            }
        }

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only class_476 screens that also implement the bridge are considered. consume
            // returns null when no pending state exists for that sync id, and the screen is then
            // left unchanged.
            if (screen instanceof class_476 && screen instanceof McaEquipmentScreenBridge bridge) {
                McaInventoryClientState.PendingState state = McaInventoryClientState.consume(bridge.mcaequipment$getSyncId());
                if (state != null) bridge.mcaequipment$setVillagerInventory(bridge.mcaequipment$getSyncId(), state.entityId(), state.manualEquipmentMask());
            }
        });

        if (FabricLoader.getInstance().isModLoaded("torchesntrinkets")) {
            // Registration is deferred until the client has started rather than done during
            // initialization.
            ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
                try {
                    TorchesNTrinketsClientCompat.register();
                } catch (LinkageError | RuntimeException error) {
                    // An optional renderer integration must not stop the rest of the client
                    // from initializing.
                    MCAEquipmentCompat.LOGGER.error("Torches 'n' Trinkets MCA renderer integration could not be "
                            + "initialized. The rest of MCA Equipment Compat will continue to work.",
                            error);
                }
            });
        }

        // Screen registration and the renderer hook sit in separate try blocks, so a failed screen
        // registration still lets the renderer hook be scheduled.
        if (FabricLoader.getInstance().isModLoaded("travelersbackpack")) {
            try {
                class_3929.method_17542(
                        TravelersBackpackMenuCompat.VILLAGER_BACKPACK_MENU, VillagerBackpackScreen::new
                );
            } catch (LinkageError | RuntimeException error) {
                // Do not abort client startup if the optional screen cannot be registered.
                MCAEquipmentCompat.LOGGER.error("Traveler's Backpack MCA screen could not be registered. The rest of "
                        + "MCA Equipment Compat will continue to work.", error);
            }
            ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
                try {
                    TravelersBackpackClientCompat.register();
                } catch (LinkageError | RuntimeException error) {
                    MCAEquipmentCompat.LOGGER.error("Traveler's Backpack renderer integration could not be initialized. "
                            + "The rest of MCA Equipment Compat will continue to work.", error);
                }
            });
        }
    }
}
