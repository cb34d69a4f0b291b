// Stand-in for MCA's HarvestingTask (a chore): holds a hoe from the inventory in the dominant hand
// and, while seeds are in the inventory, swaps between hoe (till) and seeds (plant) each tick; the
// hand is emptied when the chore stops. Blocks are not changed.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class HarvestingTask {
    private static final String TOOL = "_hoe";
    private static final String SEEDS = "_seeds";

    private class_1268 hand;
    private class_1799 tool = class_1799.field_8037;
    private class_1799 held = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return !ChoreTools.find(villager, TOOL).method_7960();
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        tool = ChoreTools.find(villager, TOOL);
        held = tool;
        villager.method_6122(hand, tool);
    }

    public void tick(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand == null) {
            return;
        }
        class_1799 seeds = ChoreTools.find(villager, SEEDS);
        if (villager.method_5998(hand) == tool && !seeds.method_7960()) {
            swapItem(villager, seeds);
        } else if (villager.method_5998(hand) != tool) {
            tool = ChoreTools.find(villager, TOOL);
            if (!tool.method_7960()) {
                swapItem(villager, tool);
            }
        }
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand != null && !held.method_7960() && villager.method_5998(hand) == held) {
            villager.method_6122(hand, class_1799.field_8037);
        }
        hand = null;
        tool = class_1799.field_8037;
        held = class_1799.field_8037;
    }

    private void swapItem(VillagerEntityMCA villager, class_1799 stack) {
        held = stack;
        villager.method_6122(hand, stack);
    }
}
