// Stand-in for MCA's ChoppingTask (a chore): holds an axe from the inventory in the dominant hand
// while the chore runs and empties that hand when it stops. Tree felling itself is not rebuilt.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class ChoppingTask {
    private static final String TOOL = "_axe";

    private class_1268 hand;
    private class_1799 tool = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return !ChoreTools.find(villager, TOOL).method_7960();
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        tool = ChoreTools.find(villager, TOOL);
        villager.method_6122(hand, tool);
    }

    public void tick(class_3218 world, VillagerEntityMCA villager, long time) {
        // The axe left the hand meanwhile: take one from the inventory again.
        if (hand != null && villager.method_5998(hand) != tool) {
            tool = ChoreTools.find(villager, TOOL);
            if (!tool.method_7960()) {
                villager.method_6122(hand, tool);
            }
        }
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand != null && !tool.method_7960() && villager.method_5998(hand) == tool) {
            villager.method_6122(hand, class_1799.field_8037);
        }
        hand = null;
        tool = class_1799.field_8037;
    }
}
