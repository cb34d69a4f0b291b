/*
 * Checks what happens when the host's player opens an MCA villager's inventory. For an adult, the
 * server records a session that resolves to that villager, and the back trinket set before opening
 * reaches the client copy. Exactly one open_inventory packet goes to the client, and the panel's
 * fill is drawn. For a child, none of these happen. The static back helper is shared with the
 * other tests in this package.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;

import com.tiviacz.travelersbackpack.TravelersBackpack;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.minecraft.*;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** A player opens an MCA villager's inventory. */
class OpenInventoryTest {
    /**
     * Reaches the chest group's back trinket inventory through the Trinkets component. The
     * Optional's get throws when the entity has no component, so callers pass entities known to
     * carry one.
     */
    static TrinketInventory back(class_1309 entity) {
        return TrinketsApi.getTrinketComponent(entity).get().getInventory().get("chest").get("back");
    }

    @Test
    void anAdultsInventoryOpensASessionSyncsItsTrinketsAndSendsOpenInventory() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        back(villager).method_5447(0, new class_1799(TravelersBackpack.STANDARD));

        host.open(villager);
        assertEquals(Optional.of(villager), InventorySessions.resolveCurrent(host.player));
        // The stack was set on the server before opening, so finding it on the client copy shows
        // that opening syncs trinkets.
        assertEquals("1 standard", back(host.clientCopy(villager)).method_5438(0).toString());
        assertEquals(List.of("S->C mca-equipment-compat:open_inventory"), host.packets);
        // The child test looks for this same fill prefix and expects it to be absent.
        assertTrue(host.render(0, 0).contains("fill 97,39 123,163 B0101010"));
    }

    @Test
    void aChildsInventoryOpensWithoutSessionPacketOrPanel() {
        GameHost host = new GameHost();
        VillagerEntityMCA child = host.spawnVillager(AgeState.CHILD);

        host.open(child);
        assertEquals(Optional.empty(), InventorySessions.resolveCurrent(host.player));
        assertEquals(List.of(), host.packets);
        // Only the prefix is matched, so a fill at those coordinates with any other extent still
        // counts as the panel.
        assertTrue(host.render(0, 0).stream().noneMatch(call -> call.startsWith("fill 97,39")));
    }
}
