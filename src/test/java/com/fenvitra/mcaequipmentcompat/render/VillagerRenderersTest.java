/*
 * Reads the client draw log for MCA villagers, produced by the renderers the mod registers at
 * client start. It covers backpacks, belts, Aether capes, Icarus wings, Better Combat's offhand
 * hiding and cosmetic armour. Gear is set on the server entity, and host.settle brings it to the
 * client before drawn is read. Adult age, hidden flags and cosmetic slots decide what appears. The
 * last test shows that the renderers see cosmetic armour while the panel still reads the real
 * armour.
 */
package com.fenvitra.mcaequipmentcompat.render;

import static com.fenvitra.mcaequipmentcompat.render.Worn.drawn;
import static com.fenvitra.mcaequipmentcompat.render.Worn.item;
import static com.fenvitra.mcaequipmentcompat.render.Worn.trinket;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.impl.AccessoriesContainerImpl;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** What the client draws on MCA villagers through the renderers the mod registers at client start. */
class VillagerRenderersTest {
    /**
     * Prefix of item draw lines, shared by drawsItem and the belt assertions.
     */
    private static final String ITEMS = "item[minecraft:textures/atlas/blocks.png]: ";
    /**
     * Prefix of Aether cape draw lines, followed by the texture file name.
     */
    private static final String CAPES = "entity_cutout_no_cull[aether:textures/models/accessory/capes/";

    static {
        // Without this registration iron_sword has no weapon attributes. The offhand tests below
        // count on it hiding the offhand.
        WeaponRegistry.register(new class_2960("minecraft", "iron_sword"), new WeaponAttributes(true)); // from its weapon_attributes data
    }

    private static boolean drawsItem(List<String> drawn, String item) {
        // The space after the item name keeps one name from matching another that merely starts
        // with it.
        return drawn.stream().anyMatch(line -> line.startsWith(ITEMS + "item item.minecraft." + item + " "));
    }

    @Test
    void theWornBackpackIsDrawnOnAdultVillagersUnlessHidden() {
        GameHost host = new GameHost();
        VillagerEntityMCA adult = host.spawnVillager(AgeState.ADULT);
        trinket(adult, "chest", "back", item("travelersbackpack:standard"));
        assertEquals(List.of("entity_cutout_no_cull[travelersbackpack:textures/model/standard.png]: backpack light=15728880 at=0.0,0.0,0.0 pitch=0.0"),
                drawn(host, adult));

        class_1799 hidden = item("travelersbackpack:standard");
        // An IsVisible tag set to false on the backpack stack hides it.
        hidden.method_7948().method_10556("IsVisible", false);
        trinket(adult, "chest", "back", hidden);
        VillagerEntityMCA child = host.spawnVillager(AgeState.CHILD);
        trinket(child, "chest", "back", item("travelersbackpack:standard"));
        // The adult, now with the hidden backpack, and a child with a visible one both draw
        // nothing.
        assertEquals(List.of(), drawn(host, adult));
        assertEquals(List.of(), drawn(host, child));
    }

    @Test
    void beltsSitOnAdultVillagersBodyWhileOtherEntitiesKeepTheBeltModsRenderer() {
        GameHost host = new GameHost();
        VillagerEntityMCA adult = host.spawnVillager(AgeState.ADULT);
        trinket(adult, "legs", "torchslot", item("torchesntrinkets:lantern_belt"));
        List<String> drawn = drawn(host, adult);
        assertEquals(1, drawn.size());
        // On an adult the belt is drawn as an item at the body's offset, instead of by the belt
        // mod's own renderer.
        assertTrue(drawn.get(0).startsWith(ITEMS + "item item.torchesntrinkets.lantern_belt mode=field_4315 light=15728880 overlay=655360 at=0.0,0.936,0.0120899975 "), drawn.get(0));

        trinket(host.player, "legs", "torchslot", item("torchesntrinkets:lantern_belt"));
        // The player keeps the belt mod's renderer, which writes its own line.
        assertEquals(List.of(ITEMS + "torchesntrinkets belt lantern_belt light=15728880"), drawn(host, host.player));
        VillagerEntityMCA child = host.spawnVillager(AgeState.CHILD);
        trinket(child, "legs", "torchslot", item("torchesntrinkets:lantern_belt"));
        // A child gets neither renderer.
        assertEquals(List.of(), drawn(host, child));
    }

    /** The server villager's Accessories container of a slot its entity data binds. */
    private static AccessoriesContainer accessorySlot(VillagerEntityMCA villager, String slot) {
        return AccessoriesCapability.get(villager).getContainers().get(slot);
    }

    @Test
    void capeRulesCosmeticsHiddenSlotsElytraAndTheNamedSwetCape() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        AccessoriesContainer cape = accessorySlot(villager, "aether_cape");
        cape.getAccessories().method_5447(0, item("aether:golden_feather"));
        // settle is called after each server-side change, so the client copy matches before
        // drawing.
        host.settle();
        // A golden feather in the cape slot draws no cape.
        assertEquals(List.of(), drawn(host, villager));
        // A red cape in the cosmetic slot is drawn even though the real slot holds the feather.
        cape.getCosmeticAccessories().method_5447(0, item("aether:red_cape"));
        host.settle();
        assertTrue(drawn(host, villager).get(0).startsWith(CAPES + "red_cape_accessory.png]"));

        AccessoriesContainerImpl shown = (AccessoriesContainerImpl) AccessoriesCapability.get(host.clientCopy(villager)).getContainers().get("aether_cape");
        // Hides slot 0 on the client copy itself, so no settle is needed before drawing.
        shown.setShouldRender(0, false);
        assertEquals(List.of(), drawn(host, villager));
        shown.setShouldRender(0, true);
        // With field_8833 worn in field_6174, the cape is no longer drawn even though rendering is
        // enabled again.
        villager.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8833));
        host.settle();
        assertEquals(List.of(), drawn(host, villager));

        VillagerEntityMCA other = host.spawnVillager(AgeState.ADULT);
        // The swet cape with a custom name takes its texture from that name: the part before the
        // "_'s Cape" suffix, lowercased.
        accessorySlot(other, "aether_cape").getAccessories().method_5447(0, item("aether:swet_cape").setCustomName(class_2561.literal("JDoe_'s Cape")));
        host.settle();
        assertTrue(drawn(host, other).get(0).startsWith(CAPES + "jdoe_accessory.png]"));
    }

    @Test
    void icarusWingsAreAddedToTheMcaVillagerRenderersOnly() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        villager.method_5673(class_1304.field_6174, item("icarus:white_feathered_wings"));
        // The same wings on the player are not drawn by this renderer, which is added to the MCA
        // villager renderers only.
        host.player.method_5673(class_1304.field_6174, item("icarus:white_feathered_wings"));
        host.settle();
        assertEquals(List.of("entity_cutout_no_cull[icarus:textures/entity/white_feathered_wings.png]: wings icarus:white_feathered_wings light=15728880"),
                drawn(host, villager));
        assertEquals(List.of(), drawn(host, host.player));
    }

    @Test
    void betterCombatHidesTheOffhandItemBesideATwoHandedWeapon() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        villager.method_5673(class_1304.field_6173, new class_1799(class_1802.IRON_SWORD));
        villager.method_5673(class_1304.field_6171, new class_1799(class_1802.SHIELD));
        host.settle();
        assertTrue(drawsItem(drawn(host, villager), "iron_sword"));
        // The registered iron sword in the main hand hides the offhand shield.
        assertFalse(drawsItem(drawn(host, villager), "shield"));
    }

    @Test
    void theOffhandHidesOnlyForAdultsWithATwoHandedStackInEitherHand() {
        GameHost host = new GameHost();
        VillagerEntityMCA adult = host.spawnVillager(AgeState.ADULT);
        adult.method_5673(class_1304.field_6173, new class_1799(class_1802.BOW));
        adult.method_5673(class_1304.field_6171, new class_1799(class_1802.SHIELD));
        VillagerEntityMCA child = host.spawnVillager(AgeState.CHILD);
        child.method_5673(class_1304.field_6173, new class_1799(class_1802.IRON_SWORD));
        child.method_5673(class_1304.field_6171, new class_1799(class_1802.SHIELD));
        host.settle();
        // A bow does not hide the offhand, and a child's sword does not hide its shield either.
        assertTrue(drawsItem(drawn(host, adult), "shield"));
        assertTrue(drawsItem(drawn(host, child), "shield"));

        // The sword in the offhand hides itself while the main-hand bow stays drawn, because the
        // check looks at both hands.
        adult.method_5673(class_1304.field_6171, new class_1799(class_1802.IRON_SWORD));
        host.settle();
        assertTrue(drawsItem(drawn(host, adult), "bow"));
        assertFalse(drawsItem(drawn(host, adult), "iron_sword"));
    }

    @Test
    void cosmeticArmorIsShownToRenderersWhileThePanelReadsTheRealArmor() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        villager.method_5673(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        trinket(villager, "head", "cosmetic", new class_1799(class_1802.IRON_CHESTPLATE));
        host.settle();
        // The renderer gets the chestplate from the head cosmetic slot in place of the worn
        // helmet.
        assertEquals(List.of("entity_cutout_no_cull[minecraft:textures/models/armor/iron_chestplate.png]: armor head minecraft:iron_chestplate light=15728880"),
                drawn(host, villager));

        host.open(villager);
        List<String> panel = host.render(0, 0);
        // The panel shows the real iron helmet and never the chestplate.
        assertTrue(panel.stream().anyMatch(call -> call.startsWith("item 1x item.minecraft.iron_helmet")));
        assertFalse(panel.stream().anyMatch(call -> call.contains("iron_chestplate")));
    }
}
