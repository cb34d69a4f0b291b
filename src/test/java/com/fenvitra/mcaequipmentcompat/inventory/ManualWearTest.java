/*
 * Checks how hand-equipped, locked gear wears: damage taken wears the armor, the helmet and a
 * blocking shield, hits and shots wear weapons, and a locked item that breaks leaves its slot
 * empty and unlocked. Unlocked stacks worn through equipStack act as controls that must not wear
 * from the same events. Wear is read from each stack's damage value, and stacks are damaged before
 * equipping to put them one point from breaking.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static net.minecraft.class_1802.*;
import static org.junit.jupiter.api.Assertions.*;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_8110;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** Wear of manually worn gear, and a broken manual item frees its slot. */
class ManualWearTest {
    private static final class_1304 MAIN = class_1304.field_6173;
    private static final class_1304 OFF = class_1304.field_6171;
    private static final class_1304 HEAD = class_1304.field_6169;
    private static final class_1304 CHEST = class_1304.field_6174;

    private final GameHost host = new GameHost();
    private final VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
    private final class_1308 mob = Manual.mob(host.world);

    @Test
    void aLockedCrossbowThatBreaksOnAShotLeavesItsSlotUnlockedAndTheOpenScreenGetsTheMask() {
        // A crossbow has 465 durability, so damage 464 leaves one point and the next shot breaks
        // it.
        Manual.equip(host, villager, MAIN, Manual.damaged(new class_1799(CROSSBOW), 464));
        // The client's copy of the villager has received the lock before the shot.
        assertTrue(ManualEquipment.hasStoredLock(host.clientCopy(villager), MAIN));
        host.packets.clear();

        villager.method_7105(mob, 1.0F);
        host.settle();

        assertTrue(villager.method_6118(MAIN).method_7960());
        assertFalse(ManualEquipment.isLocked(villager, MAIN));
        // Breaking the item sends one state sync to the open screen and nothing else.
        assertEquals(List.of("S->C mca-equipment-compat:equipment_state_sync"), host.packets);
        assertFalse(ManualEquipment.hasStoredLock(host.clientCopy(villager), MAIN));
    }

    @Test
    void onlyTheVeryBrokenInstanceOfALockedSlotIsReleased() {
        // An iron helmet has 165 durability, so one more point breaks it.
        class_1799 helmet = Manual.equip(host, villager, HEAD, Manual.damaged(new class_1799(IRON_HELMET), 164));
        class_1799 copy = helmet.method_7972();
        // Damaging an equal copy leaves the worn instance and its lock untouched; only the exact
        // worn stack counts.
        copy.method_7956(1, villager, entity -> { });
        assertSame(helmet, villager.method_6118(HEAD));
        assertTrue(ManualEquipment.isLocked(villager, HEAD));

        helmet.method_7956(1, villager, entity -> { });
        assertTrue(villager.method_6118(HEAD).method_7960());
        assertFalse(ManualEquipment.isLocked(villager, HEAD));
    }

    @Test
    void armorAndHelmetDamageWearLockedPiecesOnePointPer4DamageAtLeast1() {
        class_1799 chest = Manual.equip(host, villager, CHEST, new class_1799(IRON_CHESTPLATE));
        class_1799 unlocked = new class_1799(IRON_HELMET);
        villager.method_5673(HEAD, unlocked);

        // Armor wears one point per 4 damage, at least 1: 10 damage gives 2 and 3.5 damage gives
        // 1. That totals 3 on the locked chestplate and none on the unlocked helmet.
        villager.damage(new class_1282(class_8110.GENERIC), 10.0F);
        villager.damage(new class_1282(class_8110.GENERIC), 3.5F);
        assertEquals(3, chest.method_7919());
        assertEquals(0, unlocked.method_7919());

        class_1799 helmet = Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        villager.damage(new class_1282(class_8110.FALLING_BLOCK), 8.0F);
        // damageHelmet at 8 (2 points), then damageArmor at 8 x 0.75 = 6 (1 point)
        assertEquals(3, helmet.method_7919());
    }

    @Test
    void aLockedShieldWearsWhileBlockingFrom3Damage() {
        class_1799 shield = Manual.equip(host, villager, OFF, new class_1799(SHIELD));
        // Raises the off hand so the villager blocks with the shield.
        villager.setCurrentHand(class_1268.field_5810);

        villager.damage(new class_1282(class_8110.GENERIC), 2.9F);
        assertEquals(0, shield.method_7919());
        // Below 3 damage the shield does not wear. 5.5 damage wears 1 plus its whole part of 5,
        // which gives 6.
        villager.damage(new class_1282(class_8110.GENERIC), 5.5F);
        assertEquals(6, shield.method_7919());
    }

    @Test
    void aSuccessfulHitWearsALockedWeaponOnly() {
        class_1799 free = new class_1799(IRON_SWORD);
        villager.method_5673(MAIN, free);
        villager.method_6121(mob);
        assertEquals(0, free.method_7919());

        class_1799 sword = Manual.equip(host, villager, MAIN, new class_1799(IRON_SWORD));
        villager.method_6121(mob);
        assertEquals(1, sword.method_7919());
        // Once the mob is discarded, a hit on it no longer wears the sword.
        mob.method_31472();
        villager.method_6121(mob);
        assertEquals(1, sword.method_7919());
    }

    @Test
    void aShotWearsALockedBowUnlessACrossbowIsHeld() {
        class_1799 bow = Manual.equip(host, villager, MAIN, new class_1799(BOW));
        villager.method_7105(mob, 1.0F);
        assertEquals(1, bow.method_7919());

        class_1799 crossbow = new class_1799(CROSSBOW);
        villager.method_5673(OFF, crossbow);
        // With a crossbow in the off hand, the shot wears the crossbow and not the locked bow.
        villager.method_7105(mob, 1.0F);
        assertEquals(1, bow.method_7919());
        assertEquals(1, crossbow.method_7919());
    }
}
