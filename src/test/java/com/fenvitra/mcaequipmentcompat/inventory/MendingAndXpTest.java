/*
 * Checks that XP reaches the locked Mending gear a villager wears, both from the villager's own
 * kills and from orbs near it. Helpers equip a damaged Mending helmet by hand, spawn orbs and a
 * one-health mob, and list every orb in a box around the origin. Repairs show as the helmet's
 * damage falling by 2 per XP point, so a 3-XP orb takes 20 down to 14. The player is moved far
 * away whenever it must not compete for orbs.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static net.minecraft.class_1802.*;
import static org.junit.jupiter.api.Assertions.*;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import java.util.List;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_1928;
import net.minecraft.class_238;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** XP of a villager's kill and XP orbs repair manually worn Mending gear. */
class MendingAndXpTest {
    private final GameHost host = new GameHost();
    private final VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);

    private class_1799 mendingHelmet(int damage) {
        class_1799 helmet = new class_1799(IRON_HELMET);
        helmet.addEnchantment(class_1893.field_9101, 1);
        // The helmet is equipped by hand so that it is locked.
        return Manual.equip(host, villager, class_1304.field_6169, Manual.damaged(helmet, damage));
    }

    private List<class_1303> orbs() {
        return host.world.method_8390(class_1303.class, new class_238(-50, -50, -50, 50, 50, 50), orb -> true);
    }

    private class_1303 orb(double x, double y, double z, int xp) {
        class_1303 orb = new class_1303(host.world, x, y, z, xp);
        host.world.method_8649(orb);
        return orb;
    }

    private class_1308 dyingMob() {
        class_1308 mob = Manual.mob(host.world);
        // With one health, a single hit kills the 5-XP mob.
        mob.setHealth(1.0F);
        return mob;
    }

    @Test
    void theXpOfAVictimKilledByTheVillagerRepairsItsLockedMendingGear() {
        class_1799 helmet = mendingHelmet(20);
        villager.method_6121(dyingMob());
        // The mob's 5 XP repair 10 of the 20 damage, and no orb is left behind.
        assertEquals(10, helmet.method_7919());
        assertTrue(orbs().isEmpty());
    }

    @Test
    void killXpIsLeftAloneForPlayerHitsWithoutMobLootOrForUnlockedGear() {
        class_1799 helmet = mendingHelmet(20);
        class_1308 playerHit = dyingMob();
        // A recent player hit leaves the XP as one orb and the helmet untouched.
        playerHit.setPlayerHitTimer(100);
        villager.method_6121(playerHit);
        assertEquals(20, helmet.method_7919());
        assertEquals(1, orbs().size());

        // With the mob-loot rule off, the kill gives no repair; the rule is turned back on for the
        // next kill.
        host.world.method_8450().get(class_1928.field_19391).set(false);
        villager.method_6121(dyingMob());
        host.world.method_8450().get(class_1928.field_19391).set(true);
        assertEquals(20, helmet.method_7919());

        // Unlocked gear gets nothing from the kill.
        ManualEquipment.setLocked(villager, class_1304.field_6169, false);
        villager.method_6121(dyingMob());
        assertEquals(20, helmet.method_7919());
    }

    @Test
    void anOrbWithin8BlocksIsDrawnToAndPickedUpByTheVillager() {
        class_1799 helmet = mendingHelmet(20);
        host.player.method_5814(40, 0, 40);
        class_1303 orb = orb(5, 1, 1, 3);
        host.tick(40);
        assertTrue(orb.method_31481());
        assertEquals(14, helmet.method_7919());
    }

    @Test
    void theNearerOfPlayerAndMendingVillagerWinsTheOrb() {
        mendingHelmet(20);
        host.player.method_5814(-1, 0, 1);
        class_1303 nearPlayer = orb(-2, 1, 1, 3);
        class_1303 nearVillager = orb(4, 1, 1, 3);
        host.tick(1);
        assertSame(host.player, nearPlayer.getTarget());
        assertNull(nearVillager.getTarget());
        // The orb near the villager has no target, yet it moves toward negative x and not toward
        // the player.
        assertTrue(nearVillager.method_18798().field_1352 < 0);
    }

    @Test
    void mergedOrbsAreTakenOneUnitAtATimeAtThePickupPace() {
        class_1799 helmet = mendingHelmet(100);
        host.player.method_5814(40, 0, 40);
        class_1303 merged = orb(1, 0.5, 1, 2);
        orb(1, 0.5, 1, 2);
        orb(1, 0.5, 1, 2);
        host.tick(1);
        // The three 2-XP orbs merge into one orb. The first tick takes one unit (4 points of
        // repair) and leaves 2 units.
        assertEquals(2, merged.getPickingCount());
        assertEquals(96, helmet.method_7919());
        host.tick(1);
        // Nothing is taken on the next tick, then one unit is taken every second tick: damage is
        // 92 after tick three, and 88 with the orb gone after tick five.
        assertEquals(96, helmet.method_7919());
        host.tick(1);
        assertEquals(92, helmet.method_7919());
        host.tick(2);
        assertEquals(88, helmet.method_7919());
        assertTrue(merged.method_31481());
    }

    @Test
    void xpLeftAfterTheRepairStaysInAnOrbSplitOffTheMergedOne() {
        class_1799 helmet = mendingHelmet(3);
        host.player.method_5814(40, 0, 40);
        class_1303 merged = orb(1, 0.5, 1, 5);
        orb(1, 0.5, 1, 5);
        host.tick(1);
        assertEquals(0, helmet.method_7919());
        assertEquals(1, merged.getPickingCount());
        // The unit picked up mends all 3 damage for 1 XP (3 halved, rounded down). The other 4 XP
        // go to a split-off orb beside the remaining unit of 5.
        assertEquals(List.of(5, 4), orbs().stream().map(class_1303::method_5919).toList());
    }
}
