// Stand-in for MCA's VillagerEntityMCA: an MCA villager with a 27-slot inventory, an age state, a
// profession, a dominant hand slot, its brain tasks (run each server tick) and the "recovery food" use (a
// hurt villager eats food taken from its inventory in the dominant slot, then gets back what it held).
// The stacks EquipmentTask and HoldItemTask put on are the inventory's own objects. Declares itself every method the
// mod's mixins inject into (tick, NBT, onDeath, tryAttack, attack, createMenu, setProfession,
// setAgeState, onInvChange) and the @Shadow fields they read.
package fabric.net.conczin.mca.entity;

import fabric.net.conczin.mca.entity.ai.RangedWeaponHelper;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1603;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3852;
import net.minecraft.class_3908;

public class VillagerEntityMCA extends class_1308 implements class_3908, class_1603 {
    private static final int INVENTORY_SIZE = 27;
    private static final int RECOVERY_FOOD_USE_TICKS = 32;
    private static final float RECOVERY_FOOD_HEALTH = 4.0F;

    private final class_1277 inventory = new class_1277(INVENTORY_SIZE);
    /** The brain's tasks of the current activity, each with whether it is running. */
    private final Map<BrainTask, Boolean> tasks = new LinkedHashMap<>();
    private AgeState ageState = AgeState.ADULT;
    private class_3852 profession;
    private class_1304 dominantSlot = class_1304.field_6173;

    private boolean recoveryFoodUseActive;
    private boolean recoveryFoodFromInventory;
    private int recoveryFoodUseTicks;
    private class_1799 recoveryPreviousMainHand = class_1799.field_8037;

    public VillagerEntityMCA(class_1299<? extends VillagerEntityMCA> type, class_1937 world) {
        super(type, world);
        inventory.addListener(this::onInvChange);
    }

    public class_1277 method_35199() {
        return inventory;
    }

    /** Inventory listener, called on every change of the inventory. */
    public void onInvChange(class_1263 changed) {
    }

    public AgeState getAgeState() {
        return ageState;
    }

    /** Answers whether the state changed. */
    public boolean setAgeState(AgeState state) {
        if (state == null || state == ageState) {
            return false;
        }
        ageState = state;
        return true;
    }

    /** A new profession re-dresses the villager: what it wears is taken off (written directly, not through equipStack). */
    public void setProfession(class_3852 profession) {
        this.profession = profession;
        for (class_1304 slot : class_1304.values()) {
            setEquipmentDirect(slot, class_1799.field_8037);
        }
    }

    /** A brain task of MCA's (vanilla's Brain runs it; here the villager's tick does). */
    public interface BrainTask {
        default boolean checkExtraStartConditions(class_3218 world, VillagerEntityMCA villager) {
            return true;
        }

        void start(class_3218 world, VillagerEntityMCA villager, long time);

        default void tick(class_3218 world, VillagerEntityMCA villager, long time) {
        }

        default void stop(class_3218 world, VillagerEntityMCA villager, long time) {
        }
    }

    /** Switches activity: running tasks not among these stop; these start when their conditions hold. */
    public void setActivity(BrainTask... activity) {
        List<BrainTask> next = List.of(activity);
        tasks.forEach((task, running) -> {
            if (running && !next.contains(task)) {
                task.stop((class_3218) method_37908(), this, method_37908().method_8510());
            }
        });
        tasks.keySet().retainAll(next);
        next.forEach(task -> tasks.putIfAbsent(task, false));
    }

    /** Each server tick a task starts when its conditions hold, ticks while they still do, else stops. */
    private void tickBrain(class_3218 world) {
        for (Map.Entry<BrainTask, Boolean> entry : tasks.entrySet()) {
            BrainTask task = entry.getKey();
            boolean ready = task.checkExtraStartConditions(world, this);
            if (entry.getValue() && ready) {
                task.tick(world, this, world.method_8510());
            } else if (entry.getValue()) {
                task.stop(world, this, world.method_8510());
            } else if (ready) {
                task.start(world, this, world.method_8510());
            }
            entry.setValue(ready);
        }
    }

    public class_1304 getDominantSlot() {
        return dominantSlot;
    }

    public void setDominantSlot(class_1304 slot) {
        if (slot == class_1304.field_6173 || slot == class_1304.field_6171) {
            dominantSlot = slot;
        }
    }

    public boolean isUsingRecoveryFood() {
        return recoveryFoodUseActive;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && method_5805()) {
            tickBrain((class_3218) method_37908());
            tickRecoveryFood();
        }
    }

    private void tickRecoveryFood() {
        if (!recoveryFoodUseActive) {
            if (getHealth() >= getMaxHealth()) {
                return;
            }
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (!stack.method_7960() && stack.method_19267()) {
                    // Active first: a locked dominant slot lets recovery food through.
                    recoveryFoodUseActive = true;
                    recoveryFoodFromInventory = true;
                    recoveryFoodUseTicks = 0;
                    recoveryPreviousMainHand = method_6118(dominantSlot);
                    method_5673(dominantSlot, inventory.method_5434(i, 1));
                    return;
                }
            }
            return;
        }
        if (++recoveryFoodUseTicks < RECOVERY_FOOD_USE_TICKS) {
            return;
        }
        class_1799 food = method_6118(dominantSlot);
        if (!food.method_7960() && food.method_19267()) {
            food.method_7934(1);
            setHealth(getHealth() + RECOVERY_FOOD_HEALTH);
        }
        if (!food.method_7960() && recoveryFoodFromInventory) {
            class_1799 remainder = inventory.method_5491(food);
            if (!remainder.method_7960()) {
                method_5775(remainder);
            }
        }
        method_5673(dominantSlot, recoveryPreviousMainHand);
        recoveryFoodUseActive = false;
        recoveryFoodFromInventory = false;
        recoveryFoodUseTicks = 0;
        recoveryPreviousMainHand = class_1799.field_8037;
    }

    @Override
    public boolean method_6121(class_1297 target) {
        return super.method_6121(target);
    }

    /** Ranged attack with the held bow or crossbow; projectiles are not rebuilt, so nothing flies. A crossbow shot wears the crossbow by 1, as the game's does. */
    @Override
    public void method_7105(class_1309 target, float pullProgress) {
        class_1268 hand = RangedWeaponHelper.getCrossbowHoldingHand(this);
        if (hand != null) {
            method_5998(hand).method_7956(1, this, entity -> entity.method_20236(hand));
        }
    }

    /** On death (server side) the inventory's contents are dropped. */
    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        if (!method_37908().field_9236) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (!stack.method_7960()) {
                    inventory.method_5447(i, class_1799.field_8037);
                    method_5775(stack);
                }
            }
        }
    }

    @Override
    public class_2561 method_5476() {
        return method_5477();
    }

    /** The villager's inventory screen: a 9x3 container over its inventory. */
    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return class_1707.createGeneric9x3(syncId, playerInventory, inventory);
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10582("AgeState", ageState.name());
        nbt.method_10582("DominantSlot", dominantSlot.name());
        if (profession != null) {
            nbt.method_10582("Profession", profession.id());
        }
        class_2499 items = new class_2499();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                class_2487 entry = stack.method_7953(new class_2487());
                entry.method_10569("Slot", i);
                items.add(entry);
            }
        }
        nbt.method_10566("Inventory", items);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("AgeState")) {
            ageState = AgeState.valueOf(nbt.method_10558("AgeState"));
        }
        if (nbt.method_10545("DominantSlot")) {
            setDominantSlot(class_1304.valueOf(nbt.method_10558("DominantSlot")));
        }
        profession = nbt.method_10545("Profession") ? new class_3852(nbt.method_10558("Profession")) : null;
        class_2499 items = nbt.getList("Inventory", class_2520.COMPOUND_TYPE);
        inventory.clear();
        for (int i = 0; i < items.size(); i++) {
            class_2487 entry = items.getCompound(i);
            int slot = entry.method_10550("Slot");
            if (slot >= 0 && slot < inventory.method_5439()) {
                inventory.method_5447(slot, class_1799.method_7915(entry));
            }
        }
    }
}
