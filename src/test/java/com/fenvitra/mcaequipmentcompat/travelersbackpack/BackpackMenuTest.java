/*
 * Drives the villager backpack menu and screen end to end through GameHost. It covers opening the
 * worn backpack from the villager inventory, moving items into upgrade slots, the sync back to the
 * client, the refusal of upgrades that don't work on villagers, closing when the villager is gone,
 * and the buttons and warnings drawn. Clicks go through the client screen, so each assertion sees
 * both the client and server menu handling. Packets exchanged are recorded in host.packets as
 * direction-prefixed channel names.
 */
package com.fenvitra.mcaequipmentcompat.travelersbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.mcaequipmentcompat.client.VillagerBackpackScreen;
import com.fenvitra.mcaequipmentcompat.compat.travelersbackpack.VillagerBackpackMenu;
import com.tiviacz.travelersbackpack.TravelersBackpack;
import com.tiviacz.travelersbackpack.client.screens.buttons.MoreButton;
import com.tiviacz.travelersbackpack.client.screens.buttons.SleepingBagButton;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import com.tiviacz.travelersbackpack.inventory.menu.BackpackBaseMenu;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.class_1282;
import net.minecraft.class_1799;
import net.minecraft.class_476;
import net.minecraft.class_8110;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** The worn backpack in VillagerBackpackMenu, saved back to its slot, the way back; VillagerBackpackScreen. */
class BackpackMenuTest extends Backpacks {
    /**
     * The player inventory section starts at PLAYER_INV_START with 27 main slots, so the first
     * hotbar slot is PLAYER_INV_START + 27.
     */
    private static final int HOTBAR_0 = BackpackBaseMenu.PLAYER_INV_START + 27;

    @Test
    void theArrowOpensTheWornBackpackWhoseChangesGoBackToTheSlotAndReturnReopensTheVillager() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = wearing(host, backpack(TravelersBackpack.STANDARD, -1));
        host.give(new class_1799(TravelersBackpack.MAGNET_UPGRADE));
        VillagerBackpackScreen screen = openBackpack(host, villager);
        VillagerBackpackMenu menu = assertInstanceOf(VillagerBackpackMenu.class, host.player.field_7512);
        // Both the server menu and the client menu must carry the villager's entity id; the id is
        // what ties them to the wearer.
        assertEquals(villager.method_5628(), menu.getVillagerEntityId());
        assertEquals(villager.method_5628(), ((VillagerBackpackMenu) host.clientPlayer.field_7512).getVillagerEntityId());

        // Cleared so that the packet check below sees only traffic caused by the two clicks.
        host.packets.clear();
        // The first click picks the magnet up from the hotbar and the second puts it into the
        // first upgrade slot.
        clickSlot(host, HOTBAR_0);
        clickSlot(host, BackpackBaseMenu.UPGRADE_START);
        // A fresh wrapper over the stack in the back slot reads what was saved to the worn item,
        // not what the menu holds.
        BackpackWrapper saved = new BackpackWrapper(back(villager).method_5438(0), 0, null, null);
        assertSame(TravelersBackpack.MAGNET_UPGRADE, saved.getUpgrades().getStackInSlot(0).method_7909());
        assertTrue(host.packets.contains("S->C mca-equipment-compat:backpack_state_sync"));
        assertEquals(1, screen.mappedWidgets.size()); // the client refreshed from BACKPACK_STATE_SYNC

        host.packets.clear();
        assertTrue(clickText(host, "<"));
        // The list is compared exactly: the server answers return_to_mca with open_inventory and
        // nothing else.
        assertEquals(List.of("C->S mca-equipment-compat:return_to_mca", "S->C mca-equipment-compat:open_inventory"), host.packets);
        assertInstanceOf(class_476.class, host.client.field_1755);
    }

    @Test
    void unsupportedUpgradesAreRefusedWithAWarningAtMostOncePer20Ticks() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = wearing(host, backpack(TravelersBackpack.STANDARD, -1));
        host.give(new class_1799(TravelersBackpack.FEEDING_UPGRADE));
        openBackpack(host, villager);

        clickSlot(host, HOTBAR_0);
        clickSlot(host, BackpackBaseMenu.UPGRADE_START);
        // The upgrade slot refuses the feeding upgrade, so it stays on the cursor. The next click
        // puts it back, and the shift-click then tries the quick-move route.
        assertSame(TravelersBackpack.FEEDING_UPGRADE, host.player.field_7512.method_34255().method_7909());
        clickSlot(host, HOTBAR_0);
        host.client.heldKeys.add(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT);
        clickSlot(host, HOTBAR_0);
        host.client.heldKeys.clear();
        // No Upgrades items on the worn stack shows that neither route installed it. The two
        // refusals within 20 ticks produced a single warning.
        assertTrue(back(villager).method_5438(0).method_7969().method_10562("Upgrades").method_10562("Items").isEmpty());
        assertEquals(List.of("item.travelersbackpack.feeding_upgrade does not work in a villager's backpack."), messages(host));

        // Once 20 ticks have passed the throttle allows another warning, so the next refused
        // shift-click adds a second message.
        host.tick(20);
        host.client.heldKeys.add(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT);
        clickSlot(host, HOTBAR_0);
        host.client.heldKeys.clear();
        assertEquals(2, messages(host).size());
        assertTrue(new BackpackWrapper(back(villager).method_5438(0), 0, null, null).getUpgrades().getStackInSlot(0).method_7960());
    }

    @Test
    void theMenuClosesWhenTheVillagerDiesLeavesOrLosesTheBackpack() {
        // Three ways to end the session: lethal damage, moving the villager to x 20, and emptying
        // the back slot. Each case runs on a new host.
        List<Consumer<VillagerEntityMCA>> ends = List.of(
                villager -> villager.damage(new class_1282(class_8110.GENERIC), 1000.0F),
                villager -> villager.method_5814(20, 0, 1),
                villager -> back(villager).method_5447(0, class_1799.field_8037));
        for (Consumer<VillagerEntityMCA> end : ends) {
            GameHost host = new GameHost();
            VillagerEntityMCA villager = wearing(host, backpack(TravelersBackpack.STANDARD, -1));
            openBackpack(host, villager);
            end.accept(villager);
            host.tick(1);
            // After one tick, field_7512 is field_7498 again and the client shows no screen.
            assertSame(host.player.field_7498, host.player.field_7512);
            assertNull(host.client.field_1755);
        }
    }

    /** What the player was shown: the client's click runs the menu too, and warns first (as in singleplayer). */
    @Test
    void withoutAbilityOrEquipButtonsItShowsReturnSleepingBagAndBothWarnings() {
        GameHost host = new GameHost();
        // Sleeping bag color 14 brings MoreButton and SleepingBagButton. The feeding upgrade adds
        // an upgrade warning to the ability warning.
        VillagerBackpackScreen screen = openBackpack(host, wearing(host,
                backpack(TravelersBackpack.BAT, 14, TravelersBackpack.FEEDING_UPGRADE)));
        assertEquals(List.of(MoreButton.class, SleepingBagButton.class),
                screen.buttons.stream().map(Object::getClass).toList());

        int warningX = screen.getGuiLeft() - 22;
        // The render call is given the pointer position, so the tooltip checked below belongs to
        // the warning hovered at top + 106. The two "!" texts are the two warning icons, both
        // drawn 22 pixels left of the panel.
        List<String> drawn = host.render(warningX, screen.getGuiTop() + 106);
        assertTrue(drawn.contains("text \"<\" " + (screen.getGuiLeft() - 18) + "," + (screen.getGuiTop() + 135) + " FFFFFFFF"));
        assertEquals(2, drawn.stream().filter(call -> call.startsWith("text \"!\" " + (warningX + 5) + ",")).count());
        assertTrue(drawn.stream().anyMatch(call -> call.startsWith("tooltip [Backpack abilities do not work on")));

        host.packets.clear();
        // Clicking the warning at top + 86 is handled on the client alone: no packet is sent, and
        // the player gets the upgrade message.
        assertTrue(host.click(warningX, screen.getGuiTop() + 86, 0));
        assertEquals(List.of(), host.packets);
        assertEquals("This backpack has an upgrade that does not work on villagers.",
                host.clientPlayer.getMessages().get(0).text().getString());
    }

    @Test
    void aPlainBackpackWithoutABagKeepsNoExtraButtonAndNoWarning() {
        GameHost host = new GameHost();
        VillagerBackpackScreen screen = openBackpack(host, wearing(host, backpack(TravelersBackpack.STANDARD, -1)));
        // With no bag and no upgrades there are neither buttons nor warning areas, but the return
        // arrow is still drawn.
        assertEquals(List.of(), screen.buttons);
        assertTrue(screen.mcaequipment$getCompatibilityWarningAreas().isEmpty());
        assertTrue(clickText(host, "<"));
    }

    /**
     * Texts of the client player's messages in arrival order, used to count the warnings.
     */
    private static List<String> messages(GameHost host) {
        return host.clientPlayer.getMessages().stream().map(m -> m.text().getString()).toList();
    }
}
