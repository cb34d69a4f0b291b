// Stand-in for MCA's ChoppingTask (a chore): borrows an axe from the inventory into the dominant hand while
// the chore runs and gives it back when it stops. Tree felling itself is not rebuilt.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class ChoppingTask implements VillagerEntityMCA.BrainTask {
    private class_1268 hand;
    private class_1799 tool = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return hand != null || ChoreTools.find(villager, "_axe") >= 0;
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        tool = ChoreTools.borrow(villager, "_axe");
        villager.method_6122(hand, tool);
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (villager.method_5998(hand) == tool) {
            villager.method_6122(hand, class_1799.field_8037);
            ChoreTools.giveBack(villager, tool);
        }
        hand = null;
    }
}
