/*
 * Exercises two accessory rules on MCA villagers through GameHost. Items tagged vc_gliders:gliders
 * are refused by the equipment-click, trinket-click and quick-equip packets, with an overlay
 * warning that reaches the player at most once per 20 ticks. A universal_attractor in the
 * villager's Trinkets chest/back slot pulls item entities nearby. Items from other mods are
 * registered on demand by id, packets are encoded by hand in the field order the server reads, and
 * pulls are counted from item velocity after each single tick.
 */
package com.fenvitra.mcaequipmentcompat.accessories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** Gliders are refused with a player-only warning; a worn Universal Attractor pulls items to the villager. */
class AccessoryRulesTest {
    private static final String PLAYER_ONLY = "This accessory can only be used by players.";

    /** The item the other mod registers under this id (once per JVM, as the game's registry holds it). */
    private static synchronized class_1792 item(String namespace, String path) {
        // Looks the id up first and registers a plain item only when it is absent, so every test
        // in the same JVM gets the same instance; synchronized so that two tests cannot both
        // register it.
        class_2960 id = new class_2960(namespace, path);
        return class_7923.field_41178.method_10250(id) ? class_7923.field_41178.method_10223(id)
                : class_2378.method_10230(class_7923.field_41178, id, new class_1792(new class_1792.class_1793()));
    }

    private static class_1792 glider() {
        class_1792 glider = item("vc_gliders", "paraglider");
        // The tag is applied on every call, and each call returns the same instance, so comparing
        // against glider() later compares items by identity.
        class_7923.field_41178.tag(class_6862.method_40092(class_7924.field_41197, new class_2960("vc_gliders", "gliders")), glider);
        return glider;
    }

    private static List<String> warnings(class_1657 player) {
        List<String> keys = new ArrayList<>();
        // Appends " overlay" to messages sent as overlays, so the assertions tell an overlay
        // warning apart from a chat message.
        player.getMessages().forEach(message -> keys.add(message.text().getString() + (message.overlay() ? " overlay" : "")));
        return keys;
    }

    private static void send(class_2960 channel, Object... fields) {
        class_2540 buf = PacketByteBufs.create();
        for (Object field : fields) {
            // Strings are written with a limit of 32 characters, booleans and bytes as themselves,
            // and every other field as a VarInt; field order has to follow what the receiver
            // reads.
            if (field instanceof String text) buf.method_10788(text, 32);
            else if (field instanceof Boolean flag) buf.writeBoolean(flag);
            else if (field instanceof Byte small) buf.writeByte(small);
            else buf.method_10804((Integer) field);
        }
        ClientPlayNetworking.send(channel, buf);
    }

    private static TrinketInventory back(VillagerEntityMCA villager) {
        // Trinkets' back slot inside the chest group.
        return TrinketsApi.getTrinketComponent(villager).orElseThrow().getInventory().get("chest").get("back");
    }

    @Test
    void aGliderOnTheCursorIsRefusedInAnEquipmentSlotWithThePlayerOnlyWarning() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        host.give(new class_1799(glider()));
        host.open(villager);
        int syncId = host.clientPlayer.field_7512.field_7763;
        // Menu slot 54 holds the glider given to the player (player inventory index 0); a PICKUP
        // click with button 0 puts it on the cursor.
        host.client.interactionManager.clickSlot(syncId, 54, 0, class_1713.PICKUP, host.clientPlayer);

        // The fields are the sync id, the entity id, the slot ordinal as a byte, a byte 0 and
        // false; the glider stays on the cursor and one overlay warning is sent.
        send(MCAEquipmentCompat.EQUIPMENT_CLICK, syncId, villager.method_5628(), (byte) class_1304.field_6173.ordinal(), (byte) 0, false);
        assertTrue(villager.method_6118(class_1304.field_6173).method_7960());
        assertEquals(glider(), host.player.field_7512.method_34255().method_7909());
        assertEquals(List.of(PLAYER_ONLY + " overlay"), warnings(host.player));
    }

    @Test
    void trinketAndQuickEquipClicksRefuseGlidersTooAndTheWarningComesAtMostOncePer20Ticks() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        host.give(new class_1799(glider(), 2));
        host.open(villager);
        int syncId = host.clientPlayer.field_7512.field_7763;
        int id = villager.method_5628();

        // Quick-equip at tick 0 warns once. At tick 19 a right click takes one of the two gliders,
        // and the trinket click is refused without a second warning, so index 0 still holds one
        // glider.
        send(MCAEquipmentCompat.QUICK_EQUIP, syncId, id, 54);
        host.tick(19);
        host.client.interactionManager.clickSlot(syncId, 54, 1, class_1713.PICKUP, host.clientPlayer);
        send(MCAEquipmentCompat.TRINKET_CLICK, syncId, id, "chest", "back", 0, (byte) 0, false);
        assertEquals(1, warnings(host.player).size());
        assertTrue(back(villager).method_5438(0).method_7960());
        assertEquals(1, host.player.method_31548().method_5438(0).method_7947());

        // At tick 20 the cooldown has run out, so the same refused click adds the second warning.
        host.tick(1);
        send(MCAEquipmentCompat.TRINKET_CLICK, syncId, id, "chest", "back", 0, (byte) 0, false);
        assertEquals(List.of(PLAYER_ONLY + " overlay", PLAYER_ONLY + " overlay"), warnings(host.player));
        assertTrue(back(villager).method_5438(0).method_7960());
    }

    /** Ticks one at a time with the items at rest and answers how many ticks pulled each one. */
    private static int[] pulls(GameHost host, int ticks, class_1542... items) {
        // Velocity is set to zero before every tick, so a nonzero squared velocity length after
        // the tick means that tick pulled the item.
        int[] pulled = new int[items.length];
        for (int t = 0; t < ticks; t++) {
            for (class_1542 item : items) item.method_18799(class_243.ZERO);
            host.tick(1);
            for (int i = 0; i < items.length; i++) if (items[i].method_18798().method_1027() > 0) pulled[i]++;
        }
        return pulled;
    }

    private static class_1542 drop(GameHost host, double x, double z) {
        class_1542 item = new class_1542(host.world, x, 0, z, new class_1799(class_1802.STICK));
        host.world.method_8649(item);
        return item;
    }

    @Test
    void aWornUniversalAttractorPullsNearbyItemsToTheVillagerEveryFiveTicks() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        back(villager).method_5447(0, new class_1799(item("artifacts", "universal_attractor")));
        class_1542 near = drop(host, 4, 1);

        // Over 10 ticks the item is pulled twice, once every five ticks.
        assertEquals(2, pulls(host, 10, near)[0]);
        near.method_18799(class_243.ZERO);
        for (int t = 0; t < 5; t++) host.tick(1);
        // Five more ticks from rest leave the item below x 4.
        assertTrue(near.method_23317() < 4, "moved toward the villager at x 1");
    }

    @Test
    void theAttractorPullsAtMost64ItemsInItsCubeThatCanBePickedUpAndOnlyItsIdCounts() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        TrinketInventory back = back(villager);
        // An artifact with another id pulls nothing, which shows that only the attractor's id
        // counts.
        back.method_5447(0, new class_1799(item("artifacts", "other_artifact")));
        class_1542 corner = drop(host, 5.5, 5.5);
        class_1542 far = drop(host, 8, 1);
        class_1542 delayed = drop(host, 3, 1);
        delayed.setToDefaultPickupDelay();
        // The corner item at 5.5,5.5 is not pulled while the other artifact is worn.
        assertEquals(0, pulls(host, 5, corner)[0]);

        back.method_5447(0, new class_1799(item("artifacts", "universal_attractor")));
        // The pickup delay is reset again because the earlier ticks ran it down; the corner item
        // is pulled once, while the item at x 8 and the delayed item are not pulled.
        delayed.setToDefaultPickupDelay();
        int[] pulled = pulls(host, 5, corner, far, delayed);
        assertEquals(List.of(1, 0, 0), List.of(pulled[0], pulled[1], pulled[2]));

        GameHost crowded = new GameHost();
        back(crowded.spawnVillager(AgeState.ADULT)).method_5447(0, new class_1799(item("artifacts", "universal_attractor")));
        // Sixty-five items at the same spot, pulled over five ticks, total 64, which shows the cap
        // of 64 items per pull.
        class_1542[] crowd = new class_1542[65];
        for (int i = 0; i < crowd.length; i++) crowd[i] = drop(crowded, 2, 1);
        int total = 0;
        for (int count : pulls(crowded, 5, crowd)) total += count;
        assertEquals(64, total);
    }
}
