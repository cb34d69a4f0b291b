/*
 * Runs the villager's AI tasks and direct equipStack calls against slots locked by a hand equip.
 * Each must leave the locked stack in place while free slots still follow the AI. Stacks returned
 * by Manual.equip are compared with assertSame, so the very instance must stay worn, not an equal
 * copy. Tasks are set on the villager and advanced with host ticks, and setActivity() with no task
 * ends them.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static net.minecraft.class_1802.*;
import static org.junit.jupiter.api.Assertions.*;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.brain.tasks.EquipmentTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.HoldItemTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.MournAtGraveTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.ChoppingTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.FishingTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.HarvestingTask;
import fabric.net.conczin.mca.entity.ai.brain.tasks.chore.HuntingTask;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_8110;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** Manual locks hold against the villager's AI and other equipment writes. */
class ManualLocksHoldTest {
    private static final class_1304 MAIN = class_1304.field_6173;
    private static final class_1304 HEAD = class_1304.field_6169;

    private final GameHost host = new GameHost();
    private final VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
    private final class_1277 inventory = villager.method_35199();

    @Test
    void equipmentTaskDressesTheVillagerButLeavesLockedSlotsAlone() {
        class_1799 helmet = Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        class_1799 sword = Manual.equip(host, villager, MAIN, new class_1799(IRON_SWORD));
        villager.setActivity(new EquipmentTask());
        Manual.add(villager, DIAMOND_HELMET, IRON_CHESTPLATE, IRON_AXE);
        // The task has three candidate items, but the head and main hand are locked, so only the
        // free chest slot changes.
        host.tick(2);
        assertSame(helmet, villager.method_6118(HEAD));
        assertSame(sword, villager.method_6118(MAIN));
        assertTrue(villager.method_6118(class_1304.field_6174).method_31574(IRON_CHESTPLATE));
    }

    @Test
    void anInventoryChangeRunsEquipmentTaskOnceMore() {
        villager.setActivity(new EquipmentTask());
        Manual.add(villager, IRON_HELMET);
        host.tick(3);
        // No slot is empty now, so only the refresh the inventory change requests starts the task again.
        Manual.add(villager, DIAMOND_HELMET);
        host.tick(2);
        // The diamond helmet now being worn shows that the task ran again after the second
        // inventory change.
        assertTrue(villager.method_6118(HEAD).method_31574(DIAMOND_HELMET));
    }

    @Test
    void holdItemAndMourningKeepOffALockedHandEvenForFoodOrWhileItEats() {
        class_1799 sword = Manual.equip(host, villager, MAIN, new class_1799(IRON_SWORD));
        Manual.add(villager, BREAD);
        // HoldItemTask wants bread in the main hand, which already holds the locked sword.
        villager.setActivity(new HoldItemTask(BREAD));
        host.tick(1);
        assertSame(sword, villager.method_6118(MAIN));

        villager.setActivity();
        // 6 damage from full health leaves 14.
        villager.damage(new class_1282(class_8110.GENERIC), 6.0F);
        host.tick(1);
        villager.setActivity(new MournAtGraveTask());
        host.tick(32);
        villager.setActivity();
        assertSame(sword, villager.method_6118(MAIN));
        // Health went from 14 to 18 while the sword stayed in the locked hand throughout.
        assertEquals(18.0F, villager.getHealth());
    }

    @Test
    void aFreeHandStillFollowsHoldItemAndMourning() {
        Manual.add(villager, STICK);
        villager.setActivity(new HoldItemTask(STICK));
        host.tick(1);
        class_1799 stick = villager.method_6118(MAIN);
        assertTrue(stick.method_31574(STICK));
        villager.setActivity(new MournAtGraveTask());
        host.tick(1);
        // Mourning empties a free hand, and ending it brings the same stick instance back.
        assertTrue(villager.method_6118(MAIN).method_7960());
        villager.setActivity();
        assertSame(stick, villager.method_6118(MAIN));
    }

    @Test
    void choresDoNotStartOverALockedDominantHand() {
        Manual.equip(host, villager, MAIN, new class_1799(BOW));
        Manual.add(villager, IRON_AXE, IRON_SWORD);
        villager.setActivity(new ChoppingTask(), new HuntingTask(), new FishingTask(), new HarvestingTask());
        host.tick(2);
        // None of the four chores takes its tool out of the inventory while the bow is locked in
        // hand, so one axe and one sword stay there.
        assertTrue(villager.method_6118(MAIN).method_31574(BOW));
        assertEquals(1, Manual.count(inventory, IRON_AXE));
        assertEquals(1, Manual.count(inventory, IRON_SWORD));
    }

    @Test
    void aChoreToolBorrowedIntoAFreeHandGoesBackWhenThePlayerEquipsThatHand() {
        // Chores and tools pair by index: chopping with the axe, hunting with the sword, fishing
        // with the rod, and harvesting with the hoe.
        VillagerEntityMCA.BrainTask[] chores = {new ChoppingTask(), new HuntingTask(), new FishingTask(), new HarvestingTask()};
        class_1792[] tools = {IRON_AXE, IRON_SWORD, FISHING_ROD, IRON_HOE};
        for (int i = 0; i < chores.length; i++) {
            VillagerEntityMCA worker = host.spawnVillager(AgeState.ADULT);
            Manual.add(worker, tools[i]);
            worker.setActivity(chores[i]);
            host.tick(1);
            assertTrue(worker.method_6118(MAIN).method_31574(tools[i]));
            // The chore moves the only tool from the inventory into the hand.
            assertEquals(0, Manual.count(worker.method_35199(), tools[i]));

            class_1799 bow = Manual.equip(host, worker, MAIN, new class_1799(BOW));
            // Equipping the bow by hand sends the borrowed tool straight back to the inventory; if
            // not, the failure message names the tool.
            assertEquals(1, Manual.count(worker.method_35199(), tools[i]), tools[i].toString());
            host.tick(1);
            worker.setActivity();
            assertSame(bow, worker.method_6118(MAIN));
            // Exactly one tool remains after more ticks, so it was neither duplicated nor lost.
            assertEquals(1, Manual.count(worker.method_35199(), tools[i]));
        }
    }

    @Test
    void otherEquipStackWritesLeaveLockedSlotsButRecoveryFoodTakesTheDominantHand() {
        class_1799 sword = Manual.equip(host, villager, MAIN, new class_1799(IRON_SWORD));
        class_1799 helmet = Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        // These plain equipStack writes are dropped for the two locked slots but take effect on
        // the free chest slot.
        villager.method_5673(HEAD, new class_1799(DIAMOND_HELMET));
        villager.method_5673(MAIN, new class_1799(STICK));
        villager.method_5673(class_1304.field_6174, new class_1799(IRON_CHESTPLATE));
        assertSame(helmet, villager.method_6118(HEAD));
        assertSame(sword, villager.method_6118(MAIN));
        assertTrue(villager.method_6118(class_1304.field_6174).method_31574(IRON_CHESTPLATE));

        Manual.add(villager, BREAD, BREAD);
        villager.damage(new class_1282(class_8110.GENERIC), 6.0F);
        host.tick(1);
        // After the damage, recovery food is allowed into the locked main hand.
        assertTrue(villager.method_6118(MAIN).method_31574(BREAD));
        host.tick(32);
        assertSame(sword, villager.method_6118(MAIN));
        // 32 ticks later the sword is back and one of the two breads has been used up.
        assertEquals(1, Manual.count(inventory, BREAD));
    }
}
