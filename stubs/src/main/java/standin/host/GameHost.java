// Stand-in for the game's host part: Minecraft's server and client halves in one JVM, joined by the
// networking stand-ins, which carry the bytes a sender wrote to the receivers of the other side. The tests
// and the example drive the mod through this small API (start a world, spawn, give, open, click, tick, read).
package standin.host;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.emi.trinkets.api.SlotGroup;
import dev.emi.trinkets.api.SlotType;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;
import fabric.net.conczin.mca.entity.EntitiesMCA;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import io.wispforest.accessories.AccessoriesInternals;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.client.gui.AccessoriesScreen;
import io.wispforest.accessories.impl.AccessoriesCapabilityImpl;
import io.wispforest.accessories.impl.AccessoriesHolderImpl;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_5599;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_922;
import net.minecraft.class_970;
import net.minecraft.class_989;
import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import standin.loader.StandInLoaderAgent;

public final class GameHost {
    /** The data files the host loads from the mods on the class path, as the game loads their resources. */
    private static final String[] LANG_FILES = {"assets/mca-equipment-compat/lang/en_us.json"};
    private static final String[] TRINKET_ENTITY_FILES = {"data/mca-equipment-compat/entities/mca_villagers.json",
            "data/torchesntrinkets/entities/player.json"};
    private static final String[] ACCESSORY_ENTITY_FILES = {"data/mca-equipment-compat/accessories/entity/mca_villagers.json"};
    /** Accessories' slots by entity type, as its entity data binds them; each slot type holds one stack. */
    private static final Map<class_1299<?>, List<String>> ACCESSORY_SLOTS = new java.util.HashMap<>();
    private static GameHost current;

    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = new class_3218(server, class_1937.OVERWORLD);
    public final class_3222 player = new class_3222(server, world, "Player");
    public final class_310 client = new class_310();
    public final class_638 clientWorld = new class_638(class_1937.OVERWORLD);
    public final class_746 clientPlayer = new class_746(clientWorld, "Player");
    /** Every packet that crossed, as "S->C channel" or "C->S channel", in order. */
    public final List<String> packets = new ArrayList<>();
    private final Map<class_1297, class_1297> clientCopies = new IdentityHashMap<>();

    /** A new world with one player; the first one also boots the loader's entrypoints. */
    public GameHost() {
        current = this;
        player.networkHandler = new class_3244(server, player);
        server.method_3760().addPlayer(player);
        world.method_8649(player);
        client.field_1687 = clientWorld;
        client.field_1724 = clientPlayer;
        clientPlayer.setId(player.method_5628());
        clientPlayer.setUuid(player.method_5667());
        clientWorld.method_8649(clientPlayer);
        clientCopies.put(player, clientPlayer);
        boot(client);
    }

    private static boolean booted;

    private static synchronized void boot(class_310 client) {
        if (booted) {
            return;
        }
        booted = true;
        for (String file : LANG_FILES) {
            readJson(file).getAsJsonObject().entrySet().forEach(e -> class_2561.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        }
        EntitiesMCA.MALE_VILLAGER.get(); // MCA's entity types are registered before Trinkets reads entity data
        for (String file : TRINKET_ENTITY_FILES) {
            registerTrinketSlots(readJson(file).getAsJsonObject());
        }
        for (String file : ACCESSORY_ENTITY_FILES) {
            JsonObject data = readJson(file).getAsJsonObject();
            for (JsonElement entity : data.getAsJsonArray("entities")) {
                List<String> slots = ACCESSORY_SLOTS.computeIfAbsent(class_7923.field_41177.method_10223(new class_2960(entity.getAsString())),
                        type -> new ArrayList<>());
                data.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
            }
        }
        // Only these two handler types get a client screen here, while the game registers one for
        // every vanilla type; opening any other type finds no provider in openOnClient and the
        // screen cannot be created.
        class_3929.method_17542(class_3917.GENERIC_9X3, class_476::new);
        class_3929.method_17542(AccessoriesInternals.ACCESSORIES_MENU_TYPE, AccessoriesScreen::new);
        ServerPlayNetworking.OUTGOING = (player, channel, buf) -> current.toClient(channel, buf);
        ClientPlayNetworking.OUTGOING = (channel, buf) -> current.toServer(channel, buf);
        class_636.SLOT_CLICKS = (syncId, slot, button, action) -> {
            class_3222 player = current.player;
            if (player.field_7512 != null && player.field_7512.field_7763 == syncId) {
                player.field_7512.method_7593(slot, button, action, player);
            }
            current.settle();
        };
        class_3222.SCREEN_LISTENER = new class_3222.ScreenListener() {
            @Override
            public void opened(class_3222 player, class_3908 factory, class_1703 handler) {
                current.openOnClient(player, factory, handler);
            }

            @Override
            public void closed(class_3222 player, class_1703 handler) {
                // The game tells the client about a closed screen with a close-screen packet; here
                // the client player's handler is reset to its inventory handler and the screen is
                // cleared directly, with nothing added to packets.
                current.client.field_1724.field_7512 = current.client.field_1724.field_7498;
                current.client.method_1507(null);
            }
        };
        TrinketsApi.syncSink = component -> current.syncTrinkets(component);
        StandInLoaderAgent.entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        StandInLoaderAgent.entrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        buildEntityRenderers(client);
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
    }

    /** The living entity renderers the game builds when its resources load (MCA's villagers and the player), by type. */
    private static final Map<class_1299<?>, class_922<class_1309, class_572<class_1309>>> RENDERERS = new java.util.HashMap<>();

    /** As the game builds them: a biped model with the armor and held item features, then the features mods add. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void buildEntityRenderers(class_310 client) {
        for (class_1299<? extends class_1309> type : List.of(EntitiesMCA.MALE_VILLAGER.get(), EntitiesMCA.FEMALE_VILLAGER.get(), class_1299.PLAYER)) {
            class_922<class_1309, class_572<class_1309>> renderer = new class_922<>(new class_572<>(new class_630()));
            renderer.addFeature(new class_970<>(renderer));
            renderer.addFeature(new class_989<>(renderer, client.method_1480()));
            LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(type, renderer,
                    new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                        @Override
                        public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) {
                            renderer.addFeature((class_3887) feature);
                        }
                    }, new class_5617.class_5618(new class_5599()));
            RENDERERS.put(type, renderer);
        }
    }

    /** Draws a client entity with its type's renderer at full light; answers what the buffers were given ("layer: what"). */
    public List<String> renderEntity(class_1309 entity) {
        List<String> drawn = new ArrayList<>();
        RENDERERS.get(entity.method_5864()).render(entity, new class_4587(), layer -> what -> drawn.add(layer + ": " + what), 0xF000F0);
        return drawn;
    }

    public static GameHost current() {
        return current;
    }

    /** Spawns an MCA villager on the server and its copy in the client's world. */
    public VillagerEntityMCA spawnVillager(AgeState age) {
        VillagerEntityMCA villager = new VillagerEntityMCA(EntitiesMCA.MALE_VILLAGER.get(), world);
        villager.setAgeState(age);
        villager.method_5814(1, 0, 1);
        world.method_8649(villager);
        VillagerEntityMCA copy = new VillagerEntityMCA(EntitiesMCA.MALE_VILLAGER.get(), clientWorld);
        copy.setId(villager.method_5628());
        copy.setUuid(villager.method_5667());
        clientWorld.method_8649(copy);
        clientCopies.put(villager, copy);
        attachAccessories(villager);
        attachAccessories(copy);
        syncEntities();
        return villager;
    }

    /** Accessories gives the entity the slots its entity data binds to its type. */
    private static void attachAccessories(class_1309 entity) {
        AccessoriesHolderImpl holder = new AccessoriesHolderImpl();
        ACCESSORY_SLOTS.getOrDefault(entity.method_5864(), List.of()).forEach(slot -> holder.addContainer(slot, 1));
        AccessoriesCapabilityImpl.attach(entity, holder);
    }

    /** The client's copy of a server entity. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> T clientCopy(T entity) {
        return (T) clientCopies.get(entity);
    }

    /** Puts a stack into the player's inventory, as /give does. */
    public void give(class_1799 stack) {
        player.method_31548().method_7394(stack);
        settle();
    }

    /** The player opens (right-clicks) the villager's inventory. */
    public class_437 open(VillagerEntityMCA villager) {
        player.method_17355(villager);
        settle();
        return client.field_1755;
    }

    /** A mouse press and release at x/y on the client's open screen; answers whether the press was handled. */
    public boolean click(double x, double y, int button) {
        class_437 screen = client.field_1755;
        boolean handled = screen.method_25402(x, y, button);
        screen.method_25406(x, y, button);
        settle();
        return handled;
    }

    /** Renders the client's open screen once with the mouse at x/y and answers what was drawn. */
    public List<String> render(int mouseX, int mouseY) {
        class_332 context = new class_332();
        client.field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        return context.calls;
    }

    /** Runs n server ticks (queued tasks, then the worlds), each followed by the syncs the game sends. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            // The game sends the world time to clients once every 20 ticks; this host copies both
            // values after every tick.
            clientWorld.setTime(world.method_8510()); // the game's world time update to clients
            clientWorld.setTimeOfDay(world.method_8532());
            settle();
        }
    }

    /** The player leaves the game. */
    public void disconnect() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.networkHandler, server);
        server.method_3760().remove(player);
    }

    /** Runs what the server has queued and sends the client what changed: menu contents, entity equipment and accessories. */
    public void settle() {
        server.runTasks();
        if (player.field_7512 != null) {
            player.field_7512.method_7623();
        }
        syncEntities();
    }

    private void syncEntities() {
        for (Map.Entry<class_1297, class_1297> pair : clientCopies.entrySet()) {
            if (pair.getKey() instanceof class_1309 living && pair.getValue() instanceof class_1309 copy) {
                // Position and changed equipment are copied straight onto the client copy on each
                // settle, where the game sends entity position and equipment packets, so none of
                // this appears in packets.
                copy.method_5814(living.method_23317(), living.method_23318(), living.method_23321());
                for (class_1304 slot : class_1304.values()) {
                    if (!class_1799.method_7973(copy.method_6118(slot), living.method_6118(slot))) {
                        copy.method_5673(slot, living.method_6118(slot).method_7972());
                    }
                }
                AccessoriesCapability accessories = AccessoriesCapability.get(living), into = AccessoriesCapability.get(copy);
                if (accessories != null && into != null) {
                    accessories.getContainers().forEach((slot, container) -> {
                        copyStacks(container.getAccessories(), into.getContainers().get(slot).getAccessories());
                        copyStacks(container.getCosmeticAccessories(), into.getContainers().get(slot).getCosmeticAccessories());
                    });
                }
            }
            if (pair.getKey() instanceof VillagerEntityMCA villager && pair.getValue() instanceof VillagerEntityMCA copy) {
                copy.setAgeState(villager.getAgeState());
            }
        }
    }

    private void syncTrinkets(TrinketComponent component) {
        class_1297 copy = clientCopies.get(component.getEntity());
        if (copy instanceof class_1309 living) {
            TrinketsApi.getTrinketComponent(living).ifPresent(target -> component.getInventory().forEach((group, slots) ->
                    slots.forEach((name, inventory) -> copyStacks(inventory, target.getInventory().get(group).get(name)))));
        }
    }

    private static void copyStacks(class_1263 from, class_1263 into) {
        for (int i = 0; i < from.method_5439(); i++) {
            into.method_5447(i, from.method_5438(i).method_7972());
        }
    }

    private void openOnClient(class_3222 player, class_3908 factory, class_1703 handler) {
        class_1703 clientHandler;
        // In the game, opening a screen sends an open-screen packet, and Fabric's extended
        // handlers send their opening data in a packet of their own; here the client handler is
        // built in place from the written buffer, so nothing is recorded in packets.
        if (factory instanceof ExtendedScreenHandlerFactory extended && handler.getType() instanceof ExtendedScreenHandlerType<?> type) {
            class_2540 buf = new class_2540();
            extended.writeScreenOpeningData(player, buf);
            clientHandler = type.create(handler.field_7763, clientPlayer.method_31548(), buf);
        } else if (handler instanceof class_1707 generic) {
            clientHandler = new class_1707(handler.getType(), handler.field_7763, clientPlayer.method_31548(),
                    new net.minecraft.class_1277(generic.getInventory().method_5439()), generic.getInventory().method_5439() / 9);
        } else {
            clientHandler = handler.getType().create(handler.field_7763, clientPlayer.method_31548());
        }
        // Slot and cursor changes reach the client handler through this listener as copied stacks,
        // where the game sends slot update packets.
        handler.addListener(new class_1703.Listener() {
            @Override
            public void onSlotUpdate(class_1703 from, int slotId, class_1799 stack) {
                clientHandler.method_7611(slotId).method_7673(stack.method_7972());
            }

            @Override
            public void onCursorUpdate(class_1703 from, class_1799 cursor) {
                clientHandler.method_34254(cursor.method_7972());
            }
        });
        handler.method_7623();
        clientPlayer.field_7512 = clientHandler;
        @SuppressWarnings({"unchecked", "rawtypes"})
        class_3929.Provider<class_1703, ?> provider = (class_3929.Provider) class_3929.PROVIDERS.get(handler.getType());
        client.method_1507(provider.create(clientHandler, clientPlayer.method_31548(), factory.method_5476()));
    }

    private void toClient(class_2960 channel, class_2540 buf) {
        packets.add("S->C " + channel);
        ClientPlayNetworking.PlayChannelHandler receiver = ClientPlayNetworking.RECEIVERS.get(channel);
        if (receiver != null) {
            // Receivers run at once on the calling thread, with a copy of the buffer and a null
            // response sender; Fabric passes a PacketSender and runs client receivers on the
            // network thread, not in line with the sender.
            receiver.receive(client, new class_634(client), buf.copy(), null);
        }
    }

    private void toServer(class_2960 channel, class_2540 buf) {
        packets.add("C->S " + channel);
        ServerPlayNetworking.PlayChannelHandler receiver = ServerPlayNetworking.RECEIVERS.get(channel);
        if (receiver != null) {
            // The server receiver likewise gets a null response sender, and settle() then runs
            // queued server tasks straight away instead of waiting for the next server tick.
            receiver.receive(server, player, player.networkHandler, buf.copy(), null);
        }
        settle();
    }

    private static void registerTrinketSlots(JsonObject data) {
        Map<String, SlotGroup> groups = new LinkedHashMap<>();
        for (JsonElement slot : data.getAsJsonArray("slots")) {
            String[] parts = slot.getAsString().split("/");
            // Each slot gets order 0, amount 1 and the same icon path and predicate ids; Trinkets
            // reads these from its slot data files, which this host does not load.
            groups.computeIfAbsent(parts[0], SlotGroup::new).addSlot(new SlotType(parts[0], parts[1], 0, 1,
                    new class_2960("trinkets", "gui/slots/" + parts[1]), java.util.Set.of(new class_2960("trinkets", "tag")),
                    java.util.Set.of(new class_2960("trinkets", "all"))));
        }
        for (JsonElement entity : data.getAsJsonArray("entities")) {
            TrinketsApi.registerEntitySlots(class_7923.field_41177.method_10223(new class_2960(entity.getAsString())), groups.values());
        }
    }

    private static JsonElement readJson(String resource) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(resource)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }
}
