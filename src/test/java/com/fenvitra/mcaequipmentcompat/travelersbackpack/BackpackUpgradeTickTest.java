/*
 * Checks that the pickup and magnet upgrades of a backpack worn by a villager run on the server
 * tick around the villager. What they collect is written back into the worn stack. Sticks are
 * dropped along x at z 1.5 and counted through a fresh wrapper over the back slot, so each count
 * reflects the saved item rather than any open menu.
 */
package com.fenvitra.mcaequipmentcompat.travelersbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tiviacz.travelersbackpack.TravelersBackpack;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** The supported upgrades of the worn backpack tick on the villager, and the stack goes back to its slot. */
class BackpackUpgradeTickTest extends Backpacks {
    /**
     * Spawns one stick at the given x with y 0 and z 1.5. Only x differs between drops.
     */
    private static class_1542 drop(GameHost host, double x) {
        class_1542 item = new class_1542(host.world, x, 0, 1.5, new class_1799(class_1802.STICK));
        host.world.method_8649(item);
        return item;
    }

    /**
     * Sums sticks over every storage slot, since picked-up items may land in any of them.
     */
    private static int sticksStored(VillagerEntityMCA villager) {
        var storage = new BackpackWrapper(back(villager).method_5438(0), 0, null, null).getStorage();
        int count = 0;
        for (int i = 0; i < storage.getSlots(); i++) {
            count += storage.getStackInSlot(i).method_31574(class_1802.STICK) ? storage.getStackInSlot(i).method_7947() : 0;
        }
        return count;
    }

    @Test
    void pickupAndMagnetRunAroundTheVillagerAtTheBackpacksInterval() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = wearing(host, backpack(TravelersBackpack.STANDARD, -1,
                TravelersBackpack.PICKUP_UPGRADE, TravelersBackpack.MAGNET_UPGRADE));
        class_1542 near = drop(host, 2.5);
        class_1542 far = drop(host, 5.5);

        host.tick(8); // game time 9
        // Before the interval nothing has happened: the near stick is still in the world and the
        // far one hasn't moved.
        assertTrue(near.method_5805());
        assertEquals(5.5, far.method_23317());
        host.tick(1); // 10: the backpack's interval
        // At time 10, pickup takes the near stick at 2.5 into storage, and the magnet pulls the
        // far one at 5.5 onto the villager's x. The pulled stick is stored at the next interval,
        // 10 ticks later.
        assertFalse(near.method_5805());
        assertEquals(1, sticksStored(villager));
        assertEquals(villager.method_23317(), far.method_23317());
        host.tick(10);
        assertEquals(2, sticksStored(villager));
    }

    @Test
    void withTheMenuOpenItPicksUpBesideTheVillagerNotTheViewerAndTheViewerSeesIt() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = wearing(host, backpack(TravelersBackpack.STANDARD, -1, TravelersBackpack.PICKUP_UPGRADE));
        // The viewer stands at x 9.5, so the stick dropped there is near the player and away from
        // the villager.
        host.player.method_5814(9.5, 0, 1.5);
        openBackpack(host, villager);
        class_1542 byViewer = drop(host, 9.5);
        drop(host, 2.5);

        host.tick(10);
        assertTrue(byViewer.method_5805());
        assertEquals(1, sticksStored(villager));
        // Slot 0 of the client's open menu shows the stick, so the stored change reached the
        // viewer's screen.
        assertEquals(class_1802.STICK, host.clientPlayer.field_7512.method_7611(0).method_7677().method_7909());
    }

    @Test
    void aSwitchedOffMagnetDoesNotPull() {
        GameHost host = new GameHost();
        class_1799 stack = backpack(TravelersBackpack.STANDARD, -1, TravelersBackpack.MAGNET_UPGRADE);
        BackpackWrapper wrapper = new BackpackWrapper(stack, 0, null, null);
        // Enabled false goes into the magnet upgrade's own tag, and onContentsChanged saves it
        // into the backpack stack before the villager wears it.
        wrapper.getUpgrades().getStackInSlot(0).method_7948().method_10556("Enabled", false);
        wrapper.onContentsChanged();
        wearing(host, stack);
        class_1542 far = drop(host, 5.5);
        host.tick(20);
        // Twenty ticks cover two intervals, and the stick still sits at 5.5.
        assertEquals(5.5, far.method_23317());
    }
}
