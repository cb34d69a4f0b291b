// Stand-in for MCA's HuntingTask (a chore): holds a sword (or else a bow) from the inventory in the
// dominant hand while the chore runs and empties that hand when it stops. The hunt is not rebuilt.
package fabric.net.conczin.mca.entity.ai.brain.tasks.chore;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public class HuntingTask {
    private class_1268 hand;
    private class_1799 weapon = class_1799.field_8037;

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        return !findWeapon(villager).method_7960();
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        hand = ChoreTools.dominantHand(villager);
        weapon = findWeapon(villager);
        villager.method_6122(hand, weapon);
    }

    public void tick(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand != null && villager.method_5998(hand) != weapon) {
            weapon = findWeapon(villager);
            if (!weapon.method_7960()) {
                villager.method_6122(hand, weapon);
            }
        }
    }

    public void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        if (hand != null && !weapon.method_7960() && villager.method_5998(hand) == weapon) {
            villager.method_6122(hand, class_1799.field_8037);
        }
        hand = null;
        weapon = class_1799.field_8037;
    }

    private static class_1799 findWeapon(VillagerEntityMCA villager) {
        class_1799 sword = ChoreTools.find(villager, "_sword");
        if (!sword.method_7960()) {
            return sword;
        }
        class_1263 inventory = villager.method_35199();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_7909() instanceof class_1753) {
                return stack;
            }
        }
        return class_1799.field_8037;
    }
}
