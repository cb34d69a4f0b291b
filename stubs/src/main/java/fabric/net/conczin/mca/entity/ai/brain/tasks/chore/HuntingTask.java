// Stand-in for MCA's HuntingTask (a chore): borrows a sword from the inventory into the dominant hand
// while the chore runs and gives it back when it stops. The hunt is not rebuilt.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class HuntingTask implements VillagerEntityMCA.BrainTask {
    private class_1268 hand;
    private class_1799 weapon = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return hand != null || ChoreTools.find(villager, "_sword") >= 0;
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        weapon = ChoreTools.borrow(villager, "_sword");
        villager.method_6122(hand, weapon);
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (villager.method_5998(hand) == weapon) {
            villager.method_6122(hand, class_1799.field_8037);
            ChoreTools.giveBack(villager, weapon);
        }
        hand = null;
    }
}
