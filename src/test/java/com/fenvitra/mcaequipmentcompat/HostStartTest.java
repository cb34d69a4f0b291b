package com.fenvitra.mcaequipmentcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_476;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** The start: a player opens an adult villager's inventory and the client draws the equipment panel. */
class HostStartTest {
    @Test
    void openingAVillagerSendsOpenInventoryAndDrawsThePanel() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        villager.method_5673(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        host.tick(1);

        assertTrue(host.open(villager) instanceof class_476);
        assertEquals(List.of("S->C mca-equipment-compat:open_inventory"), host.packets);
        assertTrue(host.render(0, 0).stream().anyMatch(call -> call.startsWith("item 1x item.minecraft.iron_helmet")));
    }
}
