// Stand-in helper for the MCA chore task stand-ins (not an MCA API): borrows a tool out of the villager's
// inventory by the path of its item id, and names the villager's dominant hand.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

final class ChoreTools {
    private ChoreTools() {
    }

    static class_1268 dominantHand(VillagerEntityMCA villager) {
        return villager.getDominantSlot() == class_1304.field_6171 ? class_1268.field_5810 : class_1268.field_5808;
    }

    /** Index of the first inventory stack whose item id path ends with the suffix, or -1. */
    static int find(VillagerEntityMCA villager, String suffix) {
        class_1263 inventory = villager.method_35199();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && class_7923.field_41178.method_10221(stack.method_7909()).method_12832().endsWith(suffix)) {
                return i;
            }
        }
        return -1;
    }

    /** Takes one such item out of the inventory (the chore borrows it), or the empty stack. */
    static class_1799 borrow(VillagerEntityMCA villager, String suffix) {
        int index = find(villager, suffix);
        return index < 0 ? class_1799.field_8037 : villager.method_35199().method_5434(index, 1);
    }

    /** Puts a borrowed tool back into the inventory, dropping what does not fit. */
    static void giveBack(VillagerEntityMCA villager, class_1799 tool) {
        villager.method_5775(villager.method_35199().method_5491(tool));
    }
}
