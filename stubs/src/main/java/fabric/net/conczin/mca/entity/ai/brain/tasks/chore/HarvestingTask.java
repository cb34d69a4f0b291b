// Stand-in for MCA's HarvestingTask (a chore): borrows a hoe from the inventory into the dominant hand
// (swapItem) while the chore runs and gives it back when it stops. Blocks are not changed.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class HarvestingTask implements VillagerEntityMCA.BrainTask {
    private class_1268 hand;
    private class_1799 held = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return hand != null || ChoreTools.find(villager, "_hoe") >= 0;
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        swapItem(villager, ChoreTools.borrow(villager, "_hoe"));
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (villager.method_5998(hand) == held) {
            villager.method_6122(hand, class_1799.field_8037);
            ChoreTools.giveBack(villager, held);
        }
        hand = null;
    }

    private void swapItem(VillagerEntityMCA villager, class_1799 stack) {
        held = stack;
        villager.method_6122(hand, stack);
    }
}
