/*
 * Checks that a villager leaving the world through discard, a Bewitchment transformation or a
 * player's disconnect closes the screens and ends the sessions tied to it. In the discard and
 * transformation cases, a temporary sleeping bag is also recalled from the world. Helpers build up
 * state through the real screen: wearingBackpackWithBag opens the villager's backpack menu via its
 * panel button, and withPlacedBag then places the bag by packet. press finds a drawn element's
 * coordinates in the render log. Discarding the client copy or another villager must leave the
 * session alone.
 */
package com.fenvitra.mcaequipmentcompat.lifecycle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.mcabewitchment.MCABewitchmentCompat;
import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TemporarySleepingBagHolder;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerBackpackMenu;
import com.fenvitra.mcaequipmentcompat.inventory.InventorySessions;
import com.tiviacz.travelersbackpack.TravelersBackpack;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import dev.emi.trinkets.api.TrinketsApi;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import io.wispforest.accessories.client.AccessoriesMenu;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** A villager that leaves the world (discard, or a replacement by another mod) takes its screens and bag along. */
class LifecycleSafetyTest {
    private static void assertScreensClosed(GameHost host) {
        // Closed means the current menu is the player's own inventory menu and no client screen is
        // set.
        assertSame(host.player.field_7498, host.player.field_7512);
        assertNull(host.client.field_1755);
    }

    /** Presses the panel element drawn with this text or texture, this far into it. */
    private static void press(GameHost host, String drawn, int offset) {
        // Takes the first render call containing the text, reads its third space-separated token
        // as x,y, and clicks there plus the offset on both axes. A drawn text with a space before
        // the coordinates would shift the token.
        String[] at = host.render(0, 0).stream().filter(call -> call.contains(drawn)).findFirst().orElseThrow().split(" ")[2].split(",");
        host.click(Integer.parseInt(at[0]) + offset, Integer.parseInt(at[1]) + offset, 0);
    }

    private static VillagerEntityMCA wearingBackpackWithBag(GameHost host) {
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        class_1799 backpack = new class_1799(TravelersBackpack.STANDARD);
        // Colour 14 gives the backpack a sleeping bag for withPlacedBag to place.
        new BackpackWrapper(backpack, 0, null, null).setSleepingBagColor(14);
        TrinketsApi.getTrinketComponent(villager).orElseThrow().getInventory().get("chest").get("back").method_5447(0, backpack);
        // One tick before opening, so the trinket state is settled when the panel is built.
        host.tick(1);
        host.open(villager);
        // Presses the element drawn with the text ">", which opens the backpack menu checked
        // below.
        press(host, "text \">\"", 0);
        assertInstanceOf(VillagerBackpackMenu.class, host.player.field_7512);
        return villager;
    }

    /** The villager of wearingBackpackWithBag, with its temporary sleeping bag placed through the backpack screen. */
    private static VillagerEntityMCA withPlacedBag(GameHost host) {
        VillagerEntityMCA villager = wearingBackpackWithBag(host);
        // Grounds the villager and lays stone at y -1 for x 0 to 3 at z 1, giving the bag a floor
        // to be placed on.
        villager.setOnGround(true);
        for (int x = 0; x < 4; x++) {
            host.world.method_8652(new class_2338(x, -1, 1), class_2246.STONE.getDefaultState(), 3);
        }
        class_2540 buf = PacketByteBufs.create();
        // The packet carries the villager's id and false.
        buf.method_10804(villager.method_5628());
        buf.writeBoolean(false);
        ClientPlayNetworking.send(MCAEquipmentCompat.VILLAGER_SLEEPING_BAG, buf);
        assertTrue(((TemporarySleepingBagHolder) villager).mcaequipment$hasTemporarySleepingBag());
        return villager;
    }

    @Test
    void discardingAServerVillagerClosesItsInventoryScreen() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        host.open(villager);
        villager.method_31472();
        assertScreensClosed(host);
    }

    @Test
    void discardClosesTheBackpackAndAccessoriesMenusAndRecallsTheSleepingBag() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = wearingBackpackWithBag(host);
        // First case: discard while the backpack menu is open.
        villager.method_31472();
        assertScreensClosed(host);

        villager = host.spawnVillager(AgeState.ADULT);
        host.open(villager);
        // An offset of 6 clicks inside the button, not on its corner.
        press(host, "widget/12x12/button.png", 6);
        assertInstanceOf(AccessoriesMenu.class, host.player.field_7512);
        villager.method_31472();
        assertScreensClosed(host);

        // Third case: with a placed bag, the discard must also clear the bag blocks.
        villager = withPlacedBag(host);
        TemporarySleepingBagHolder bag = (TemporarySleepingBagHolder) villager;
        class_2338 foot = bag.mcaequipment$getTemporarySleepingBagFoot(), head = bag.mcaequipment$getTemporarySleepingBagHead();
        // The bag's foot block exists before the discard, so the air checks below show that the
        // discard removed it.
        assertFalse(host.world.method_8320(foot).method_26215());
        villager.method_31472();
        assertFalse(bag.mcaequipment$hasTemporarySleepingBag());
        assertTrue(host.world.method_8320(foot).method_26215());
        assertTrue(host.world.method_8320(head).method_26215());
    }

    @Test
    void aBewitchmentTransformationClosesMenusAndSessionAndRecallsTheBagBeforeItTakesTheVillagersData() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = withPlacedBag(host);
        host.open(villager);
        assertTrue(InventorySessions.isAuthorizedFor(host.player, villager));
        // The transformation takes the villager's data. TAKEN, keyed by the villager's UUID, shows
        // it holds no bag tag, so the bag was recalled before the data was taken.
        new MCABewitchmentCompat().transformToWerewolf(host.world, villager);
        assertScreensClosed(host);
        // The session ends along with the menus.
        assertFalse(InventorySessions.isAuthorizedFor(host.player, villager));
        assertFalse(MCABewitchmentCompat.TAKEN.get(villager.method_5667()).method_10545("MCAEquipmentCompatTemporarySleepingBag"));
    }

    @Test
    void discardingTheClientCopyOrAnotherVillagerLeavesTheSessionOpen() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        VillagerEntityMCA other = host.spawnVillager(AgeState.ADULT);
        host.open(villager);
        host.clientCopy(villager).method_31472();
        other.method_31472();
        // Only discarding the server entity that the session points at ends the session.
        assertSame(villager, InventorySessions.resolveCurrent(host.player).orElseThrow());
    }

    @Test
    void aPlayersDisconnectEndsItsSession() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        host.open(villager);
        assertTrue(InventorySessions.isAuthorizedFor(host.player, villager));
        // Disconnecting ends the player's session even though the villager stays.
        host.disconnect();
        assertFalse(InventorySessions.isAuthorizedFor(host.player, villager));
    }
}
