// Stand-in for MCA's EquipmentTask: starts when an armor slot or the dominant hand is empty while the
// inventory holds something for it; then wears the best armor of the inventory (most armor points) and
// fills an empty dominant hand (the inventory's stack objects are worn). The equipBest* methods choose,
// start() writes the choices.
package fabric.net.conczin.mca.entity.ai.brain.tasks;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public class EquipmentTask implements VillagerEntityMCA.BrainTask {
    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };

    /** Choices made by the equipBest* methods during one start(). */
    private final Map<class_1304, class_1799> chosen = new EnumMap<>(class_1304.class);

    public boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
        for (class_1304 slot : ARMOR_SLOTS) {
            if (villager.method_6118(slot).method_7960() && !findArmor(villager, slot, null).method_7960()) {
                return true;
            }
        }
        return villager.method_6118(villager.getDominantSlot()).method_7960()
            && (!findWeapon(villager, null).method_7960() || !findRanged(villager, null).method_7960());
    }

    public void start(class_3218 world, VillagerEntityMCA villager, long time) {
        chosen.clear();
        for (class_1304 slot : ARMOR_SLOTS) {
            equipBestArmor(villager, slot, null);
        }
        class_1304 dominant = villager.getDominantSlot();
        equipBestWeapon(villager, null);
        if (!chosen.containsKey(dominant)) {
            equipBestRanged(villager, null);
        }
        for (Map.Entry<class_1304, class_1799> choice : chosen.entrySet()) {
            class_1304 slot = choice.getKey();
            if (slot == class_1304.field_6173) {
                villager.method_6122(class_1268.field_5808, choice.getValue());
            } else if (slot == class_1304.field_6171) {
                villager.method_6122(class_1268.field_5810, choice.getValue());
            } else {
                villager.method_5673(slot, choice.getValue());
            }
        }
        chosen.clear();
    }

    private void equipBestArmor(VillagerEntityMCA villager, class_1304 slot, class_1792 requested) {
        class_1799 armor = findArmor(villager, slot, requested);
        if (!armor.method_7960() && armor != villager.method_6118(slot)) {
            chosen.put(slot, armor);
        }
    }

    private void equipBestWeapon(VillagerEntityMCA villager, class_1792 requested) {
        chooseForEmptyDominantHand(villager, findWeapon(villager, requested));
    }

    private void equipBestRanged(VillagerEntityMCA villager, class_1792 requested) {
        chooseForEmptyDominantHand(villager, findRanged(villager, requested));
    }

    private void chooseForEmptyDominantHand(VillagerEntityMCA villager, class_1799 stack) {
        class_1304 slot = villager.getDominantSlot();
        if (villager.method_6118(slot).method_7960() && !stack.method_7960()) {
            chosen.put(slot, stack);
        }
    }

    /** The requested item if the inventory has it for this slot, else the piece with the most armor points. */
    private static class_1799 findArmor(VillagerEntityMCA villager, class_1304 slot, class_1792 requested) {
        class_1799 best = class_1799.field_8037;
        class_1263 inventory = villager.method_35199();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960() || !(stack.method_7909() instanceof class_1738)
                || class_1309.method_32326(stack) != slot) {
                continue;
            }
            if (requested != null && stack.method_7909() == requested) {
                return stack;
            }
            if (armorPoints(stack, slot) > armorPoints(best, slot)) {
                best = stack;
            }
        }
        return best;
    }

    private static double armorPoints(class_1799 stack, class_1304 slot) {
        return stack.method_7926(slot).get(class_5134.GENERIC_ARMOR).stream().mapToDouble(class_1322::value).sum();
    }

    /** A melee weapon (sword or axe) from the inventory, the requested item first. */
    private static class_1799 findWeapon(VillagerEntityMCA villager, class_1792 requested) {
        return find(villager, requested, stack -> {
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            return id != null && (id.method_12832().endsWith("_sword") || id.method_12832().endsWith("_axe"));
        });
    }

    /** A bow or crossbow from the inventory, the requested item first. */
    private static class_1799 findRanged(VillagerEntityMCA villager, class_1792 requested) {
        return find(villager, requested, stack -> stack.method_7909() instanceof class_1753 || stack.method_7909() instanceof class_1764);
    }

    /** The requested item if the inventory holds it, else the first stack of the kind. */
    private static class_1799 find(VillagerEntityMCA villager, class_1792 requested, java.util.function.Predicate<class_1799> kind) {
        class_1799 best = class_1799.field_8037;
        class_1263 inventory = villager.method_35199();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) {
                continue;
            }
            if (requested != null && stack.method_7909() == requested) {
                return stack;
            }
            if (best.method_7960() && kind.test(stack)) {
                best = stack;
            }
        }
        return best;
    }
}
