// Stand-in for MCA's FishingTask (a chore): holds a fishing rod from the inventory in the dominant
// hand while the chore runs and empties that hand when it stops. Catching fish is not rebuilt.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class FishingTask {
    private static final String TOOL = "fishing_rod";

    private class_1268 hand;
    private class_1799 rod = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return !ChoreTools.find(villager, TOOL).method_7960();
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        equipFishingRod(villager);
    }

    public void tick(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand != null && villager.method_5998(hand) != rod) {
            equipFishingRod(villager);
        }
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand != null && !rod.method_7960() && villager.method_5998(hand) == rod) {
            villager.method_6122(hand, class_1799.field_8037);
        }
        hand = null;
        rod = class_1799.field_8037;
    }

    private void equipFishingRod(VillagerEntityMCA villager) {
        rod = ChoreTools.find(villager, TOOL);
        if (!rod.method_7960()) {
            villager.method_6122(hand, rod);
        }
    }
}
