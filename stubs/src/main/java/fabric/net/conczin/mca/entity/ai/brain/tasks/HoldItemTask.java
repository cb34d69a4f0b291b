// Stand-in for MCA's HoldItemTask: when it starts, the villager takes the first inventory stack of
// the given item into its main hand.
package fabric.net.conczin.mca.entity.ai.brain.tasks;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class HoldItemTask implements VillagerEntityMCA.BrainTask {
    private final class_1792 item;

    public HoldItemTask(class_1792 item) {
        this.item = item;
    }

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        class_1799 stack = find(villager);
        return !stack.method_7960() && villager.method_5998(class_1268.field_5808) != stack;
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        class_1799 stack = find(villager);
        if (!stack.method_7960()) {
            villager.method_6122(class_1268.field_5808, stack);
        }
    }

    private class_1799 find(VillagerEntityMCA villager) {
        class_1263 inventory = villager.method_35199();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == item) {
                return stack;
            }
        }
        return class_1799.field_8037;
    }
}
