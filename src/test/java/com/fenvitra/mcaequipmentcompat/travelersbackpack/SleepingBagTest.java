/*
 * Covers the temporary sleeping bag a villager gets from the backpack screen: placing it, sleeping
 * in it at night, and recalling it by a second press, by a quickSleepingBag morning or when the
 * backpack or villager is lost. It also covers shift-detach and the refusals. onFloor gives a
 * stone floor and a backpack with bag color 14. pressSleepingBag goes through MoreButton and
 * SleepingBagButton as a player would. The state is read through the TemporarySleepingBagHolder
 * view and the placed blocks' properties.
 */
package com.fenvitra.mcaequipmentcompat.travelersbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.mcaequipmentcompat.client.VillagerBackpackScreen;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.TemporarySleepingBagHolder;
import com.tiviacz.travelersbackpack.TravelersBackpack;
import com.tiviacz.travelersbackpack.blocks.SleepingBagBlock;
import com.tiviacz.travelersbackpack.client.screens.buttons.IButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.MoreButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.SleepingBagButton;
import com.tiviacz.travelersbackpack.config.TravelersBackpackConfig;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import java.util.List;
import net.minecraft.class_1282;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_8110;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.host.GameHost;

/** The temporary sleeping bag placed from the backpack screen, slept in at night and recalled. */
class SleepingBagTest extends Backpacks {
    /**
     * Stone covers a 9 by 9 area, x and z from -3 to 5, at y -1, so the bag has ground beneath it.
     * The on-ground flag is then set by hand.
     */
    private static VillagerEntityMCA onFloor(GameHost host) {
        for (int x = -3; x <= 5; x++) {
            for (int z = -3; z <= 5; z++) {
                host.world.method_8652(new class_2338(x, -1, z), class_2246.STONE.getDefaultState(), 3);
            }
        }
        VillagerEntityMCA villager = wearing(host, backpack(TravelersBackpack.STANDARD, 14));
        villager.setOnGround(true);
        return villager;
    }

    /** Opens the backpack, shows the extra buttons, presses the sleeping bag button (shift held: detach). */
    private static void pressSleepingBag(GameHost host, VillagerEntityMCA villager, boolean shift) {
        VillagerBackpackScreen screen = openBackpack(host, villager);
        press(host, screen, MoreButton.class);
        if (shift) {
            host.client.heldKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
        press(host, screen, SleepingBagButton.class);
        host.client.heldKeys.clear();
    }

    private static void press(GameHost host, VillagerBackpackScreen screen, Class<? extends IButton> kind) {
        IButton button = screen.buttons.stream().filter(kind::isInstance).findFirst().orElseThrow();
        // Scans one row 5 pixels below the panel top across the 176-pixel width and clicks the
        // first point the button claims. A button not found there fails the test.
        for (int x = screen.getGuiLeft(), y = screen.getGuiTop() + 5; x < screen.getGuiLeft() + 176; x++) {
            if (button.inButton(x, y)) {
                host.click(x, y, 0);
                return;
            }
        }
        throw new AssertionError("not shown: " + kind);
    }

    private static TemporarySleepingBagHolder bag(VillagerEntityMCA villager) {
        return (TemporarySleepingBagHolder) villager;
    }
    private static boolean temporaryHalf(GameHost host, class_2338 pos) {
        class_2680 state = host.world.method_8320(pos);
        // CAN_DROP false marks the halves the villager's temporary bag placed.
        return state.method_26204() instanceof SleepingBagBlock && !state.method_11654(SleepingBagBlock.CAN_DROP);
    }

    private static String lastMessage(GameHost host) {
        var messages = host.player.getMessages();
        return messages.get(messages.size() - 1).text().getString();
    }

    @Test
    void theButtonPlacesABagTheVillagerSleepsInAtNightKeptInTheMorningOrRecalledWithQuickSleepingBag() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = onFloor(host);
        pressSleepingBag(host, villager, false);
        // The press sends villager_sleeping_bag, and the result is both halves placed, the screen
        // closed and a message to the player.
        assertTrue(host.packets.contains("C->S mca-equipment-compat:villager_sleeping_bag"));
        assertTrue(bag(villager).mcaequipment$hasTemporarySleepingBag());
        class_2338 head = bag(villager).mcaequipment$getTemporarySleepingBagHead();
        class_2338 foot = bag(villager).mcaequipment$getTemporarySleepingBagFoot();
        assertTrue(temporaryHalf(host, head) && temporaryHalf(host, foot));
        assertEquals(null, host.client.field_1755);
        assertEquals("Sleeping bag placed for " + villager.method_5477().getString() + ".", lastMessage(host));

        class_4208 home = class_4208.method_19443(host.world.method_27983(), new class_2338(30, 0, 30));
        // A home at 30,0,30 is stored under field_18438 and the villager is moved to x 8. At night
        // that memory must point at the bag head instead.
        villager.method_18868().method_18878(class_4140.field_18438, home);
        villager.method_5814(8, 0, 1);
        // One tick after 12999 the memory already points to the head, but the villager only sleeps
        // once it has walked there.
        host.world.setTimeOfDay(12999);
        host.tick(1);
        assertEquals(head, villager.method_18868().method_46873(class_4140.field_18438).orElseThrow().method_19446());
        assertFalse(villager.method_6113());
        host.tick(80); // walks there at 0.1 blocks a tick
        assertEquals(head, villager.method_18398().orElseThrow());
        assertTrue(host.world.method_8320(head).method_11654(SleepingBagBlock.OCCUPIED));

        // At 23999 the villager wakes. Without quickSleepingBag the bag stays, and the memory
        // returns to the stored home.
        host.world.setTimeOfDay(23999);
        host.tick(1);
        assertFalse(villager.method_6113());
        assertTrue(temporaryHalf(host, head) && temporaryHalf(host, foot)); // SleepHandler left the managed bag alone
        assertEquals(home, villager.method_18868().method_46873(class_4140.field_18438).orElseThrow());

        // The config is global, so the finally block restores it for other tests.
        TravelersBackpackConfig.getConfig().backpackSettings.quickSleepingBag = true;
        try { // the next night it sleeps there again; now the morning recalls the bag
            // 36999 and 47999 are the same night and morning 24000 ticks on.
            host.world.setTimeOfDay(36999);
            host.tick(1);
            assertTrue(villager.method_6113());
            host.world.setTimeOfDay(47999);
            host.tick(1);
            assertFalse(bag(villager).mcaequipment$hasTemporarySleepingBag());
            assertTrue(host.world.method_8320(head).method_26215());
        } finally {
            TravelersBackpackConfig.getConfig().backpackSettings.quickSleepingBag = false;
        }
    }

    @Test
    void aSecondPressRecallsTheBagAndShiftDetachesItIntoTheVillagersInventory() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = onFloor(host);
        pressSleepingBag(host, villager, false);
        class_2338 head = bag(villager).mcaequipment$getTemporarySleepingBagHead();
        // A second press while a bag is placed recalls it and clears the head block.
        pressSleepingBag(host, villager, false);
        assertEquals("Sleeping bag recalled.", lastMessage(host));
        assertFalse(bag(villager).mcaequipment$hasTemporarySleepingBag());
        assertTrue(host.world.method_8320(head).method_26215());

        // With no bag placed, shift detaches the color-14 bag item into slot 0 of the villager's
        // inventory and removes SleepingBagColor from the backpack.
        pressSleepingBag(host, villager, true);
        assertEquals("Sleeping bag detached from " + villager.method_5477().getString() + "'s backpack.", lastMessage(host));
        assertEquals(SleepingBagBlock.byColor(14).method_8389(), villager.method_35199().method_5438(0).method_7909());
        assertFalse(back(villager).method_5438(0).method_7969().method_10545("SleepingBagColor"));
    }

    @Test
    void theBagIsRecalledWhenTheBackpackIsTakenTheVillagerWandersOffOrDies() {
        // The bag is recalled when the back slot is emptied, when the villager moves to x 70 or
        // when it dies. One tick later the foot block must be empty.
        List<java.util.function.Consumer<VillagerEntityMCA>> ends = List.of(
                villager -> back(villager).method_5447(0, class_1799.field_8037),
                villager -> villager.method_5814(70, 0, 1),
                villager -> villager.damage(new class_1282(class_8110.GENERIC), 1000.0F));
        for (java.util.function.Consumer<VillagerEntityMCA> end : ends) {
            GameHost host = new GameHost();
            VillagerEntityMCA villager = onFloor(host);
            pressSleepingBag(host, villager, false);
            class_2338 foot = bag(villager).mcaequipment$getTemporarySleepingBagFoot();
            end.accept(villager);
            host.tick(1);
            assertFalse(bag(villager).mcaequipment$hasTemporarySleepingBag());
            assertTrue(host.world.method_8320(foot).method_26215());
        }
    }

    @Test
    void noBagIsPlacedWhereBedsFailWithoutFloorOrForASleepingVillager() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = onFloor(host);
        // Three refusals in turn, each undoing the previous condition: beds not working in the
        // world, the villager off the ground, and the villager asleep at 3,0,3. None of them
        // leaves a bag placed.
        host.world.setBedsWork(false);
        pressSleepingBag(host, villager, false);
        assertEquals("The sleeping bag can't be placed in this dimension.", lastMessage(host));
        host.world.setBedsWork(true);
        villager.setOnGround(false);
        pressSleepingBag(host, villager, false);
        assertEquals("There is no room for the sleeping bag here.", lastMessage(host));
        villager.setOnGround(true);
        villager.method_18403(new class_2338(3, 0, 3));
        pressSleepingBag(host, villager, false);
        assertEquals("The villager is already sleeping.", lastMessage(host));
        assertFalse(bag(villager).mcaequipment$hasTemporarySleepingBag());
    }
}
