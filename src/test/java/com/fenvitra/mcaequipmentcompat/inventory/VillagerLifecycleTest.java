/*
 * Follows the mod's per-villager state through saving and loading, profession change, leaving the
 * adult age and death. A new instance per test method gives each test its own GameHost and adult
 * villager. Locks come from Manual.equip, and NBT round trips go through load, which reads the
 * data into a new villager in the same world. The dropped and drops helpers read item entities
 * near the origin after gear is expelled. Helpers that start a recovery meal with a locked sword
 * set up the cases where moving gear must wait until the meal ends.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import static net.minecraft.class_1802.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TemporarySleepingBagHolder;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import fabric.net.conczin.mca.entity.EntitiesMCA;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import io.wispforest.accessories.api.AccessoriesCapability;
import java.util.List;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_3852;
import net.minecraft.class_8110;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** Saving, profession change, adult-only rules and death. */
class VillagerLifecycleTest {
    private static final class_1304 MAIN = class_1304.field_6173;
    private static final class_1304 HEAD = class_1304.field_6169;

    /**
     * Each test method runs on a new instance, so these fields give it its own world and villager.
     */
    private final GameHost host = new GameHost();
    private final VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);

    /**
     * Builds a new villager in the same world and reads the data into it, so each assertion sees a
     * loaded copy and not the saved entity.
     */
    private VillagerEntityMCA load(class_2487 nbt) {
        VillagerEntityMCA loaded = new VillagerEntityMCA(EntitiesMCA.MALE_VILLAGER.get(), host.world);
        loaded.readNbt(nbt);
        return loaded;
    }

    private List<class_1542> drops() {
        // Collects every item entity inside the 18-block box centred on the origin, where the
        // spawned villagers drop their items.
        return host.world.method_8390(class_1542.class, new class_238(-9, -9, -9, 9, 9, 9), item -> true);
    }

    private List<String> dropped() {
        // Each drop becomes "count item", and the list is sorted so assertions do not depend on
        // drop order.
        return drops().stream()
                .map(item -> item.method_6983().method_7947() + " " + item.method_6983().method_7909()).sorted().toList();
    }

    private TrinketInventory torchSlot() {
        // Reaches the legs group's torchslot trinket inventory, used to give the villager a
        // trinket besides its locked gear.
        return TrinketsApi.getTrinketComponent(villager).orElseThrow().getInventory().get("legs").get("torchslot");
    }

    /** The villager starts eating bread from its inventory, its locked sword put aside. */
    private void eatingWithLockedSword() {
        Manual.equip(host, villager, MAIN, new class_1799(IRON_SWORD));
        Manual.add(villager, BREAD);
        // Taking 4 damage makes the villager want its bread, and one tick lets it start eating.
        villager.damage(new class_1282(class_8110.GENERIC), 4.0F);
        host.tick(1);
        assertTrue(villager.isUsingRecoveryFood());
    }

    /**
     * Sets up a child that is eating and whose inventory has no room left.
     */
    private void childWithFullInventoryWhileEating() {
        eatingWithLockedSword();
        // Adds 27 stacks of 64 sticks, which the tests that use this helper rely on to fill the
        // inventory before the age change.
        for (int i = 0; i < 27; i++) {
            villager.method_35199().method_5491(new class_1799(STICK, 64));
        }
        // The age change happens mid-meal, so the locked sword cannot be returned yet.
        villager.setAgeState(AgeState.CHILD);
    }

    @Test
    void locksAreSavedAndLoaded() {
        Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        VillagerEntityMCA loaded = load(villager.writeNbt(new class_2487()));
        assertTrue(ManualEquipment.isLocked(loaded, HEAD));
        // Only the slot that was locked comes back locked; main hand was never locked.
        assertFalse(ManualEquipment.isLocked(loaded, MAIN));
    }

    @Test
    void anInterruptedRecoveryFoodUseIsSavedAndUndoneOnLoadAndStaleTagsAreRemoved() {
        eatingWithLockedSword();
        // Saves while the sword is put aside and the bread is in hand.
        class_2487 nbt = villager.writeNbt(new class_2487());
        VillagerEntityMCA loaded = load(nbt);
        assertTrue(loaded.method_6118(MAIN).method_31574(IRON_SWORD));
        // On load the meal is undone: the sword is back in the main hand and the bread back in the
        // inventory.
        assertEquals("1 bread", Manual.items(loaded.method_35199()));
        assertFalse(loaded.isUsingRecoveryFood());

        host.tick(32);
        // Writes into the same compound that already held the meal tag. Its absence therefore
        // shows that a stale tag is removed, not just left out of a new compound.
        assertFalse(villager.writeNbt(nbt).method_10545("MCAEquipmentCompatRecoveryFood"));
        ManualEquipment.setLocked(villager, MAIN, false);
        // Unlocking the only locked slot removes the lock tag itself rather than saving an empty
        // one.
        assertFalse(villager.writeNbt(nbt).method_10545("MCAEquipmentCompatManualSlots"));
    }

    @Test
    void aTemporarySleepingBagAndHomeSnapshotAreSavedAndAbsentOnesClearedOnLoad() {
        // The villager is cast to TemporarySleepingBagHolder, whose methods carry the bag and home
        // snapshot state.
        TemporarySleepingBagHolder bag = (TemporarySleepingBagHolder) villager;
        bag.mcaequipment$setTemporarySleepingBag(new class_2338(1, 2, 3), new class_2338(1, 2, 4), "minecraft:overworld");
        bag.mcaequipment$setTemporarySleepingBagLastSleepDay(7);
        bag.mcaequipment$setTemporaryHomeSnapshot(true, new class_2338(9, 8, 7), "minecraft:the_nether");
        VillagerEntityMCA loaded = load(villager.writeNbt(new class_2487()));
        TemporarySleepingBagHolder copy = (TemporarySleepingBagHolder) loaded;
        // The bag's head, last sleep day 7, the bag's dimension, whether a home was held, the home
        // position and the home dimension all survive the round trip.
        assertEquals(List.of(new class_2338(1, 2, 4), 7L, "minecraft:overworld", true, new class_2338(9, 8, 7), "minecraft:the_nether"),
                List.of(copy.mcaequipment$getTemporarySleepingBagHead(), copy.mcaequipment$getTemporarySleepingBagLastSleepDay(),
                        copy.mcaequipment$getTemporarySleepingBagDimension(), copy.mcaequipment$temporaryHomeHadValue(),
                        copy.mcaequipment$getTemporaryOriginalHomePos(), copy.mcaequipment$getTemporaryOriginalHomeDimension()));

        bag.mcaequipment$clearTemporaryHomeSnapshot();
        // Reading into the already loaded copy shows that a snapshot missing from the data clears
        // the one it held, while the bag stays.
        loaded.readNbt(villager.writeNbt(new class_2487()));
        assertTrue(copy.mcaequipment$hasTemporarySleepingBag());
        assertFalse(copy.mcaequipment$hasTemporaryHomeSnapshot());
        bag.mcaequipment$clearTemporarySleepingBag();
        // Once the bag is cleared too, reloading removes the copy's bag.
        loaded.readNbt(villager.writeNbt(new class_2487()));
        assertFalse(copy.mcaequipment$hasTemporarySleepingBag());
    }

    @Test
    void aNonAdultLoadedOnTheClientKeepsNoLocks() {
        Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        class_2487 nbt = villager.writeNbt(new class_2487());
        // Edits the saved data so that it describes a child.
        nbt.method_10582("AgeState", AgeState.CHILD.name());
        host.clientCopy(villager).readNbt(nbt);
        assertFalse(ManualEquipment.hasStoredLock(host.clientCopy(villager), HEAD));
        // The client copy drops the stored lock for the child, while the entity built by load in
        // host.world keeps it.
        assertTrue(ManualEquipment.hasStoredLock(load(nbt), HEAD));
    }

    @Test
    void aProfessionChangeKeepsLockedStacks() {
        Manual.equip(host, villager, MAIN, new class_1799(IRON_SWORD));
        // Set directly, without Manual, so the helmet has no lock.
        villager.method_5673(HEAD, new class_1799(IRON_HELMET));
        villager.setProfession(new class_3852("guard"));
        assertTrue(villager.method_6118(MAIN).method_31574(IRON_SWORD));
        // The profession change keeps the locked sword and clears the unlocked helmet.
        assertTrue(villager.method_6118(HEAD).method_7960());
    }

    @Test
    void aVillagerThatStopsBeingAdultHasItsScreenClosedAndItsGearMovedToItsInventory() {
        Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        torchSlot().method_5447(0, new class_1799(STICK));
        Manual.equip(host, villager, MAIN, new class_1799(IRON_SWORD));

        villager.setAgeState(AgeState.CHILD);
        // Leaving the adult age closes the player's menu, back to its own inventory menu, and the
        // client screen.
        assertSame(host.player.field_7498, host.player.field_7512);
        assertNull(host.client.field_1755);
        assertTrue(villager.method_6118(HEAD).method_7960() && villager.method_6118(MAIN).method_7960());
        assertTrue(torchSlot().method_5438(0).method_7960());
        // The helmet, sword and torchslot stick all end up in the villager's inventory, with the
        // slots they left emptied.
        assertEquals("1 iron_sword, 1 iron_helmet, 1 stick", Manual.items(villager.method_35199()));
        // The lock is cleared once the gear has moved.
        assertFalse(ManualEquipment.hasStoredLock(villager, HEAD));
    }

    @Test
    void recoveryWaitsForTheMealRetryingEvery20TicksWithOverflowDropped() {
        Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        childWithFullInventoryWhileEating();
        // The helmet can be moved at once, so with a full inventory it drops immediately; the
        // sword is still set aside for the meal.
        assertEquals(List.of("1 iron_helmet"), dropped());
        assertTrue(ManualEquipment.hasStoredLock(villager, MAIN));

        // After 41 more ticks the sword's lock is still pending, and the next tick releases it.
        host.tick(41);
        assertTrue(ManualEquipment.hasStoredLock(villager, MAIN));
        host.tick(1);
        assertFalse(ManualEquipment.hasStoredLock(villager, MAIN));
        // The full inventory cannot take the sword either, so it drops next to the helmet.
        assertEquals(List.of("1 iron_helmet", "1 iron_sword"), dropped());
    }

    @Test
    void aPlayerOpeningAChildWithPendingRecoveryGetsTheOverflow() {
        childWithFullInventoryWhileEating();
        // 35 ticks into the meal, the sword's recovery is still pending.
        host.tick(35);
        assertTrue(ManualEquipment.hasStoredLock(villager, MAIN));
        host.packets.clear();
        host.open(villager);
        // Opening the child hands the pending sword to the player's first slot and clears the
        // lock.
        assertFalse(ManualEquipment.hasStoredLock(villager, MAIN));
        assertTrue(host.player.method_31548().method_5438(0).method_31574(IRON_SWORD));
        // No packets are sent: a child opens no session and no panel.
        assertEquals(List.of(), host.packets);
    }

    @Test
    void onDeathManualItemsTrinketsAndTheBorrowedFoodGoIntoTheDeathFlow() {
        Manual.equip(host, villager, HEAD, new class_1799(IRON_HELMET));
        torchSlot().method_5447(0, new class_1799(STICK));
        // Started last, so the sword is set aside and the bread borrowed when the villager dies.
        eatingWithLockedSword();

        villager.damage(new class_1282(class_8110.GENERIC), 100.0F);
        // The borrowed bread, the locked helmet and sword, and the trinket stick all drop.
        assertEquals(List.of("1 bread", "1 iron_helmet", "1 iron_sword", "1 stick"), dropped());
        assertFalse(ManualEquipment.hasStoredLock(villager, MAIN));
    }

    /** Puts a bow in the cape slot and a shield in the back slot of the villager's Accessories. */
    private static VillagerEntityMCA wearingTwoAccessories(VillagerEntityMCA villager) {
        // Reaches the two Accessories containers by slot name on the server villager.
        AccessoriesCapability.get(villager).getContainers().get("aether_cape").getAccessories().method_5447(0, new class_1799(BOW));
        AccessoriesCapability.get(villager).getContainers().get("back").getAccessories().method_5447(0, new class_1799(SHIELD));
        return villager;
    }

    @Test
    void onDeathAnAdultsAccessoriesGoIntoItsInventoryWithTheOverflowDroppedAndAChildsAreDropped() {
        // Fills 26 inventory slots with sticks and leaves exactly one free.
        for (int i = 0; i < 26; i++) {
            villager.method_35199().method_5447(i, new class_1799(STICK, 64));
        }
        wearingTwoAccessories(villager).damage(new class_1282(class_8110.GENERIC), 100.0F);
        // The shield, which the full inventory could not take, drops first; the bow drops last, with the inventory.
        List<class_1542> drops = drops();
        // The 28 drops are the 26 stick stacks, the bow in the one free slot, and the shield that
        // did not fit.
        assertEquals(28, drops.size());
        assertEquals(SHIELD, drops.get(0).method_6983().method_7909());
        assertEquals(BOW, drops.get(27).method_6983().method_7909());
        // Death leaves no accessory equipped.
        assertTrue(AccessoriesCapability.get(villager).getAllEquipped(false).isEmpty());

        // Discards the adult's drops, so the child's drops are counted alone.
        drops.forEach(class_1542::method_31472);
        wearingTwoAccessories(host.spawnVillager(AgeState.CHILD)).damage(new class_1282(class_8110.GENERIC), 100.0F);
        // A child's accessories do not go to its inventory; both drop directly.
        assertEquals(List.of("1 bow", "1 shield"), dropped());
    }
}
