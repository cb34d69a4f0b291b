/*
 * Drives the Accessories menu opened on an MCA villager through GameHost, by clicking pixel
 * positions on the client screen. It then checks the villager's equipment, the lock state
 * ManualEquipment keeps, the packets exchanged and the draw calls of the screen. The cases covered
 * are: opening through the button the villager screen draws and returning; the rules of the armor
 * slots; the modification callback, which grants only a player whose villager session is live; a
 * blacklisted entity type; the recovery of items when the villager stops being adult; and the
 * player's own Accessories screen, which is left untouched. Slot indexes follow the menu layout in
 * the class comment.
 */
package com.fenvitra.mcaequipmentcompat.accessories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import com.fenvitra.mcaequipmentcompat.compat.accessories.McaAccessoriesArmorSlot;
import com.fenvitra.mcaequipmentcompat.inventory.InventorySessions;
import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import io.wispforest.accessories.AccessoriesInternals;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.events.AllowEntityModificationCallback;
import io.wispforest.accessories.client.AccessoriesMenu;
import io.wispforest.accessories.client.gui.AccessoriesScreen;
import io.wispforest.accessories.impl.AccessoriesHolderImpl;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1277;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_476;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** Accessories' menu and screen on an MCA villager. */
class AccessoriesMenuTest {
    // Menu slots: 0-3 armor, 4-7 cosmetic/equipped pairs (aether_cape, back), 8-34 main, 35-43 hotbar, 44 offhand.
    private static final int HEAD = 0, CHEST = 1, CAPE = 5, HOTBAR = 35, OFFHAND = 44;
    /**
     * The return button sits at LEFT + 144, TOP + 12, which is (269, 49); the tooltip expected at
     * that point in the screen test is drawn at the same coordinates.
     */
    private static final int LEFT = 125, TOP = 37, RETURN_X = LEFT + 144, RETURN_Y = TOP + 12;

    /** Presses the Accessories button that the villager screen draws beside its equipment panel. */
    private static void openAccessories(GameHost host, VillagerEntityMCA villager) {
        host.open(villager);
        // Renders with the mouse at 0,0 and takes the first draw call of the 12x12 button texture;
        // its third space-separated token is the button's "x,y" top-left corner.
        String[] at = host.render(0, 0).stream().filter(call -> call.contains("widget/12x12/button.png"))
                .findFirst().orElseThrow().split(" ")[2].split(",");
        // Adding 6 to each coordinate hits the middle of the 12x12 button; for example, a token of
        // "97,20" gives a click at 103,26.
        host.click(Integer.parseInt(at[0]) + 6, Integer.parseInt(at[1]) + 6, 0);
    }

    private static void clickSlot(GameHost host, int index) {
        // Reads the slot from the client's menu, since that is what the screen shows; slot
        // coordinates are relative to the screen, so adding LEFT, TOP and 8 lands in the middle of
        // the 16-pixel slot.
        class_1735 slot = host.clientPlayer.field_7512.method_7611(index);
        host.click(LEFT + slot.field_7873 + 8, TOP + slot.field_7872 + 8, 0);
    }

    private static TriState allowed(VillagerEntityMCA target, class_1657 player) {
        // Calls Accessories' modification event directly with the given target and player, so the
        // tests can compare the verdicts on the server villager and on its client copy.
        return AllowEntityModificationCallback.EVENT.invoker().allowModifications(target, player, null);
    }

    @Test
    void theAccessoriesButtonOpensTheVillagersMenuWhoseArmorIsTheVillagersAndReturns() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        host.give(new class_1799(class_1802.IRON_HELMET));
        openAccessories(host, villager);
        assertSame(villager, ((AccessoriesMenu) host.player.field_7512).targetEntity());
        assertInstanceOf(AccessoriesScreen.class, host.client.field_1755);

        // The helmet given to the player sits in the first hotbar slot; picking it up and dropping
        // it on HEAD puts it on the villager, and because the player placed it, that slot becomes
        // locked.
        clickSlot(host, HOTBAR);
        clickSlot(host, HEAD);
        assertEquals(class_1802.IRON_HELMET, villager.method_6118(class_1304.field_6169).method_7909());
        assertTrue(ManualEquipment.isLocked(villager, class_1304.field_6169));

        // The return click sends return_from_accessories, and the server answers by reopening the
        // villager inventory; both must be the last two packets, in that order, and the session
        // must still resolve to the same villager.
        host.click(RETURN_X, RETURN_Y, 0);
        assertInstanceOf(class_476.class, host.client.field_1755);
        assertSame(villager, InventorySessions.resolveCurrent(host.player).orElseThrow());
        assertEquals(List.of("C->S mca-equipment-compat:return_from_accessories", "S->C mca-equipment-compat:open_inventory"),
                host.packets.subList(host.packets.size() - 2, host.packets.size()));
    }

    @Test
    void aCapePutOnThroughTheMenuIsDrawnOnTheVillagersClientCopy() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        // The cape is looked up by its id in the item registry.
        host.give(new class_1799(class_7923.field_41178.method_10223(new class_2960("aether", "red_cape"))));
        openAccessories(host, villager);
        clickSlot(host, HOTBAR);
        clickSlot(host, CAPE);
        // Exactly one cape layer is drawn on the client copy, which shows that the equipped stack
        // was synced to the client entity and not only stored on the server.
        assertEquals(List.of("entity_cutout_no_cull[aether:textures/models/accessory/capes/red_cape_accessory.png]: model light=15728880 overlay=655360 at=0.0,0.0,0.125 child=false"),
                host.renderEntity(host.clientCopy(villager)));
    }

    @Test
    void armorSlotsLockWhatIsPlacedUnlockWhatIsTakenRefuseWrongItemsAndLeaveTheVillagersOwnGear() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        villager.method_5673(class_1304.field_6174, new class_1799(class_1802.IRON_CHESTPLATE));
        host.give(new class_1799(class_1802.IRON_CHESTPLATE));
        host.give(new class_1799(class_1802.SHIELD));
        openAccessories(host, villager);

        // With an empty cursor, clicking CHEST while the villager wears its own chestplate picks
        // nothing up; the menu slot shows empty, yet the gear stays on the villager.
        clickSlot(host, CHEST);
        assertTrue(host.player.field_7512.method_34255().method_7960());
        assertTrue(host.clientPlayer.field_7512.method_7611(CHEST).method_7677().method_7960());
        assertFalse(villager.method_6118(class_1304.field_6174).method_7960());

        // A chestplate dropped on HEAD is refused: the head stays empty and the chestplate remains
        // on the cursor, and the next click puts it back in the hotbar.
        clickSlot(host, HOTBAR);
        clickSlot(host, HEAD);
        assertTrue(villager.method_6118(class_1304.field_6169).method_7960());
        assertEquals(class_1802.IRON_CHESTPLATE, host.player.field_7512.method_34255().method_7909());
        clickSlot(host, HOTBAR);

        // The OFFHAND menu slot holds the villager's field_6171 equipment, not the player's: the
        // shield goes onto the villager and locks that slot, while the player's own inventory
        // index 40 stays empty.
        clickSlot(host, HOTBAR + 1);
        clickSlot(host, OFFHAND);
        assertEquals(class_1802.SHIELD, villager.method_6118(class_1304.field_6171).method_7909());
        assertTrue(ManualEquipment.isLocked(villager, class_1304.field_6171));
        assertTrue(host.player.method_31548().method_5438(40).method_7960());

        // Taking the shield back out empties the slot and removes its lock.
        clickSlot(host, OFFHAND);
        assertEquals(class_1802.SHIELD, host.player.field_7512.method_34255().method_7909());
        assertTrue(villager.method_6118(class_1304.field_6171).method_7960());
        assertFalse(ManualEquipment.isLocked(villager, class_1304.field_6171));

        clickSlot(host, HOTBAR + 1);
        class_1799 cursed = new class_1799(class_1802.IRON_HELMET);
        cursed.addEnchantment(class_1893.BINDING_CURSE, 1);
        host.give(cursed);
        // After the shield is returned, the cursed helmet from the third hotbar slot is placed on
        // HEAD, then clicked again to be taken off; the binding curse keeps it on the villager.
        clickSlot(host, HOTBAR + 2);
        clickSlot(host, HEAD);
        clickSlot(host, HEAD);
        assertTrue(host.player.field_7512.method_34255().method_7960(), "a bound item stays on the villager");
        // Once field_7477 of the player's method_31549() is set, the same click takes the bound
        // helmet onto the cursor.
        host.player.method_31549().field_7477 = true;
        clickSlot(host, HEAD);
        assertEquals(class_1802.IRON_HELMET, host.player.field_7512.method_34255().method_7909());
    }

    @Test
    void onlyThePlayerWhoseSessionIsOnTheVillagerMayChangeItsAccessories() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        // Slot 0 of the equipped aether_cape container is where a stick would land if a click were
        // allowed.
        class_1277 capes = AccessoriesCapability.get(villager).getContainers().get("aether_cape").getAccessories();
        host.give(new class_1799(class_1802.STICK));

        // Accessories' own way in, without the villager's inventory session: refused, and no return.
        AccessoriesInternals.openAccessoriesMenu(host.player, villager, null);
        // Opening through Accessories' own path creates no villager session, so the click is
        // refused on the server. The client copy still reports TRUE, which means the refusal
        // happens only on the server side, and the return button does nothing.
        host.settle();
        clickSlot(host, HOTBAR);
        clickSlot(host, CAPE);
        assertTrue(capes.method_5438(0).method_7960());
        assertEquals(TriState.FALSE, allowed(villager, host.player));
        assertEquals(TriState.TRUE, allowed(host.clientCopy(villager), host.clientPlayer));
        host.click(RETURN_X, RETURN_Y, 0);
        assertInstanceOf(AccessoriesScreen.class, host.client.field_1755);

        // A session whose villager screen was closed grants nothing either.
        host.open(villager);
        // Opening and then closing the villager screen leaves no grant behind, so the later direct
        // open is refused as before.
        host.player.method_7346();
        AccessoriesInternals.openAccessoriesMenu(host.player, villager, null);
        host.settle();
        assertEquals(TriState.FALSE, allowed(villager, host.player));
        host.click(RETURN_X, RETURN_Y, 0);
        assertInstanceOf(AccessoriesScreen.class, host.client.field_1755);

        // Going through the villager screen's button does grant the change, so the stick reaches
        // the cape slot.
        openAccessories(host, villager);
        clickSlot(host, HOTBAR);
        clickSlot(host, CAPE);
        assertEquals(class_1802.STICK, capes.method_5438(0).method_7909());

        // A return packet naming the wrong entity id (the villager's id plus 1) leaves the
        // Accessories menu open.
        ClientPlayNetworking.send(MCAEquipmentCompat.RETURN_FROM_ACCESSORIES, varInts(villager.method_5628() + 1));
        assertInstanceOf(AccessoriesMenu.class, host.player.field_7512);
        class_3222 other = new class_3222(host.server, host.world, "Other");
        // For a target that is not an MCA villager the callback answers DEFAULT and leaves the
        // decision to other listeners.
        assertEquals(TriState.DEFAULT, AllowEntityModificationCallback.EVENT.invoker().allowModifications(other, host.player, null));
        // After the player moves to 12,0,1 and the world settles, both the server villager and its
        // client copy report FALSE, so the grant is withdrawn on both sides.
        host.player.method_5814(12, 0, 1);
        host.settle();
        assertEquals(TriState.FALSE, allowed(villager, host.player));
        assertEquals(TriState.FALSE, allowed(host.clientCopy(villager), host.clientPlayer));
    }

    @Test
    void aBlacklistedVillagerTypeGetsNoAccessoriesMenuAndNoChanges() {
        GameHost host = new GameHost();
        class_1299<VillagerEntityMCA> type = new class_1299<>(0.6F, 1.95F);
        // The fresh entity type is tagged into accessories' modification blacklist before any
        // villager of that type exists.
        class_7923.field_41177.tag(class_6862.method_40092(class_7924.field_41266,
                new class_2960("accessories", "modifiable_entity_accessories_blacklist")), type);
        VillagerEntityMCA villager = new VillagerEntityMCA(type, host.world);
        villager.setAgeState(AgeState.ADULT);
        host.world.method_8649(villager);
        host.open(villager);

        // The OPEN_ACCESSORIES packet carries the menu's sync id and the villager's id; for a
        // blacklisted type the villager's own class_1707 menu stays open, and even Accessories'
        // own open path is refused.
        ClientPlayNetworking.send(MCAEquipmentCompat.OPEN_ACCESSORIES, varInts(host.player.field_7512.field_7763, villager.method_5628()));
        assertInstanceOf(class_1707.class, host.player.field_7512);
        AccessoriesInternals.openAccessoriesMenu(host.player, villager, null);
        assertEquals(TriState.FALSE, allowed(villager, host.player));
    }

    @Test
    void aVillagerThatStopsBeingAdultHasItsEquippedCosmeticAndInvalidAccessoriesRecoveredAndItsMenuClosed() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        AccessoriesCapability capability = AccessoriesCapability.get(villager);
        // Seeds one item in each place that has to be recovered: an equipped back slot, a cosmetic
        // cape slot, and the holder's invalidStacks list.
        capability.getContainers().get("back").getAccessories().method_5447(0, new class_1799(class_1802.STICK));
        capability.getContainers().get("aether_cape").getCosmeticAccessories().method_5447(0, new class_1799(class_1802.BREAD));
        ((AccessoriesHolderImpl) capability.getHolder()).invalidStacks.add(new class_1799(class_1802.BOW));
        openAccessories(host, villager);

        villager.setAgeState(AgeState.CHILD);
        host.settle();
        List<Object> kept = new ArrayList<>();
        // All three items must turn up somewhere in the villager's own inventory; their slots do
        // not matter.
        for (int i = 0; i < villager.method_35199().method_5439(); i++) {
            kept.add(villager.method_35199().method_5438(i).method_7909());
        }
        assertTrue(kept.containsAll(List.of(class_1802.STICK, class_1802.BREAD, class_1802.BOW)));
        assertTrue(capability.getAllEquipped(false).isEmpty());
        assertTrue(capability.getContainers().get("aether_cape").getCosmeticAccessories().method_5438(0).method_7960());
        assertTrue(((AccessoriesHolderImpl) capability.getHolder()).invalidStacks.isEmpty());
        // The open Accessories menu is closed as well, which leaves the player on its own
        // field_7498 menu and no screen open on the client.
        assertSame(host.player.field_7498, host.player.field_7512);
        assertNull(host.client.field_1755);
    }

    @Test
    void theScreenShowsTheReturnButtonWithItsTooltipAndTheVillagersOwnArmorWithPadlockAndTooltip() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        villager.method_5673(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        host.give(new class_1799(class_1802.IRON_CHESTPLATE));
        openAccessories(host, villager);
        clickSlot(host, HOTBAR);
        clickSlot(host, CHEST);

        // Hovering over HEAD shows the villager's own helmet drawn as an item with a padlock fill
        // and a "not locked" tooltip; the chestplate the player placed in CHEST is locked, so no
        // padlock fill appears at its row.
        List<String> hoverHead = host.render(LEFT + 16, TOP + 16);
        assertTrue(hoverHead.contains("item 1x item.minecraft.iron_helmet 133,45"));
        assertTrue(hoverHead.contains("fill 144,54 148,55 FF202020"));
        assertTrue(hoverHead.contains("tooltip [item.minecraft.iron_helmet | Chosen by the villager (not locked)] 141,53"));
        assertFalse(hoverHead.contains("fill 144,72 148,73 FF202020"), "a locked slot has no padlock");
        List<String> hoverReturn = host.render(RETURN_X, RETURN_Y);
        assertTrue(hoverReturn.contains("tooltip [Back to villager inventory] 269,49"));
        // The highlighted 8x8 sprite is drawn at 266,46, three pixels up and left of the return
        // point.
        assertTrue(hoverReturn.contains("texture accessories:textures/gui/sprites/widget/8x8/button_highlighted.png 266,46 8x8 uv 0.0,0.0 of 8x8"));

        // A right click (button 1) on the return button sends nothing and keeps the Accessories
        // screen open.
        host.click(RETURN_X, RETURN_Y, 1);
        assertFalse(host.packets.contains("C->S mca-equipment-compat:return_from_accessories"));
        assertInstanceOf(AccessoriesScreen.class, host.client.field_1755);
    }

    @Test
    void thePlayersOwnAccessoriesScreenIsLeftAsItIs() {
        GameHost host = new GameHost();
        // A null target opens the player's own menu, which must get no return button or tooltip
        // and no McaAccessoriesArmorSlot.
        AccessoriesInternals.openAccessoriesMenu(host.player, null, null);
        host.settle();
        List<String> drawn = host.render(RETURN_X, RETURN_Y);
        assertFalse(drawn.stream().anyMatch(call -> call.contains("8x8/button") || call.startsWith("tooltip")));
        assertFalse(host.player.field_7512.field_7761.stream().anyMatch(slot -> slot instanceof McaAccessoriesArmorSlot));
    }

    /**
     * Writes each value as a VarInt, in argument order, which must match the order the receiving
     * handler reads them.
     */
    private static class_2540 varInts(int... values) {
        class_2540 buf = PacketByteBufs.create();
        for (int value : values) {
            buf.method_10804(value);
        }
        return buf;
    }
}
