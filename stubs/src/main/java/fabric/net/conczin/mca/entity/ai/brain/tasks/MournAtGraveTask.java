// Stand-in for MCA's MournAtGraveTask: the villager mourns empty-handed; start puts away what the
// dominant hand holds and stop gives it back if the hand is still empty.
package fabric.net.conczin.mca.entity.ai.brain.tasks;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class MournAtGraveTask implements VillagerEntityMCA.BrainTask {
    private class_1268 hand;
    private class_1799 putAway = class_1799.field_8037;

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = villager.getDominantSlot() == class_1304.field_6171 ? class_1268.field_5810 : class_1268.field_5808;
        putAway = villager.method_5998(hand);
        villager.method_6122(hand, class_1799.field_8037);
        // The hand write may have been refused: then nothing was put away.
        if (!villager.method_5998(hand).method_7960()) {
            putAway = class_1799.field_8037;
        }
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand != null && !putAway.method_7960() && villager.method_5998(hand).method_7960()) {
            villager.method_6122(hand, putAway);
        }
        hand = null;
        putAway = class_1799.field_8037;
    }
}
