// Stand-in helper for the MCA chore task stand-ins (not an MCA API): finds a tool in the villager's
// inventory by the path of its item id, and names the villager's dominant hand.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

final class ChoreTools {
    private ChoreTools() {
    }

    static class_1268 dominantHand(VillagerEntityMCA villager) {
        return villager.getDominantSlot() == class_1304.field_6171 ? class_1268.field_5810 : class_1268.field_5808;
    }

    /** The inventory's own first stack whose item id path ends with the suffix, or the empty stack. */
    static class_1799 find(VillagerEntityMCA villager, String suffix) {
        class_1263 inventory = villager.method_35199();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (matches(stack, suffix)) {
                return stack;
            }
        }
        return class_1799.field_8037;
    }

    static boolean matches(class_1799 stack, String suffix) {
        if (stack.method_7960()) {
            return false;
        }
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id != null && id.method_12832().endsWith(suffix);
    }
}
