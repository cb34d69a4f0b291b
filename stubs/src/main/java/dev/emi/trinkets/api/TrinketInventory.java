// Stand-in for Trinkets' TrinketInventory: the stacks of one trinket slot type on one entity.
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

public class TrinketInventory implements class_1263 {
    private final TrinketComponent component;
    private SlotType slotType;
    private final List<class_1799> stacks = new ArrayList<>();

    public TrinketInventory(SlotType slotType, TrinketComponent component) {
        this.component = component;
        resize(slotType);
    }

    public SlotType getSlotType() {
        return slotType;
    }

    /** Asks for the component to be synced to the other side (through TrinketsApi.syncSink). */
    public void markUpdate() {
        TrinketsApi.TRINKET_COMPONENT.sync(component.getEntity());
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack == null ? class_1799.field_8037 : stack);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        if (slot < 0 || slot >= stacks.size() || stacks.get(slot).method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        return stacks.get(slot).split(amount);
    }

    /**
     * Takes the new definition (null: the slot is gone) and grows or shrinks to its amount;
     * answers the non-empty stacks that no longer fit.
     */
    List<class_1799> resize(SlotType type) {
        slotType = type == null ? slotType : type;
        int amount = type == null ? 0 : type.getAmount();
        List<class_1799> overflow = new ArrayList<>();
        while (stacks.size() > amount) {
            class_1799 removed = stacks.remove(stacks.size() - 1);
            if (!removed.method_7960()) {
                overflow.add(removed);
            }
        }
        while (stacks.size() < amount) {
            stacks.add(class_1799.field_8037);
        }
        return overflow;
    }
}
