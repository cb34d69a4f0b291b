// Stand-in for MCA's FishingTask (a chore): borrows a fishing rod from the inventory into the dominant hand
// while the chore runs and gives it back when it stops. Catching fish is not rebuilt.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class FishingTask implements VillagerEntityMCA.BrainTask {
    private class_1268 hand;
    private class_1799 rod = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return hand != null || ChoreTools.find(villager, "fishing_rod") >= 0;
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        equipFishingRod(villager);
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (villager.method_5998(hand) == rod) {
            villager.method_6122(hand, class_1799.field_8037);
            ChoreTools.giveBack(villager, rod);
        }
        hand = null;
    }

    private void equipFishingRod(VillagerEntityMCA villager) {
        rod = ChoreTools.borrow(villager, "fishing_rod");
        villager.method_6122(hand, rod);
    }
}
