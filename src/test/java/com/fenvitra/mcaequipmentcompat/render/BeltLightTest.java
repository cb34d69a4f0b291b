/*
 * Reads the luminance that the LambDynamicLights entity registry reports for MCA villagers wearing
 * belt trinkets in the legs torchslot group. The numbers show that the brightest belt wins, that
 * water puts out the torch belt but not the soul lantern, and that non-adults give no light.
 * Worn's helpers place the trinkets, and extraSlot gives the torchslot a second slot.
 */
package com.fenvitra.mcaequipmentcompat.render;

import static com.fenvitra.mcaequipmentcompat.render.Worn.extraSlot;
import static com.fenvitra.mcaequipmentcompat.render.Worn.item;
import static com.fenvitra.mcaequipmentcompat.render.Worn.trinket;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.emi.trinkets.api.TrinketInventory;
import dev.lambdaurora.lambdynlights.LambDynLights;
import fabric.net.conczin.mca.entity.EntitiesMCA;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.minecraft.class_1297;
import org.junit.jupiter.api.Test;
import standin.host.GameHost;

/** The luminance the LambDynamicLights entrypoint registers for MCA villagers wearing a belt. */
class BeltLightTest {
    private static int light(class_1297 entity) {
        // Passes null as the first argument of getLuminance and only the entity matters here.
        return LambDynLights.ENTITIES.getLuminance(null, entity);
    }

    @Test
    void aLanternBeltLightsTheVillagerOnTheClient() {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        // No belt gives 0. After the belt is set on the server villager, the client copy reports
        // 15, so the light follows the synced trinket.
        assertEquals(0, light(host.clientCopy(villager)));
        trinket(villager, "legs", "torchslot", item("torchesntrinkets:lantern_belt"));
        assertEquals(15, light(host.clientCopy(villager)));
    }

    @Test
    void femaleVillagersTooTheBrightestBeltWinsTorchesGoOutInWaterAndChildrenStayDark() {
        GameHost host = new GameHost();
        // Built directly in the client world from the female entity type, to show the rule covers
        // both villager types.
        VillagerEntityMCA villager = new VillagerEntityMCA(EntitiesMCA.FEMALE_VILLAGER.get(), host.clientWorld);
        TrinketInventory belts = extraSlot(villager, "legs", "torchslot", 2);
        belts.method_5447(0, item("torchesntrinkets:soul_lantern_belt"));
        assertEquals(10, light(villager));
        belts.method_5447(1, item("torchesntrinkets:torch_belt"));
        // Soul lantern belt 10 and torch belt 14 give 14, the larger.
        assertEquals(14, light(villager));
        villager.setTouchingWater(true);
        // In water the torch belt goes out, leaving the soul lantern's 10.
        assertEquals(10, light(villager));
        villager.setAgeState(AgeState.TEEN);
        // A teen gives 0 even while wearing both belts.
        assertEquals(0, light(villager));
    }
}
