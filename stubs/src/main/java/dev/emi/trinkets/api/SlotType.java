// Stand-in for Trinkets' SlotType: the definition of one trinket slot (group, name, order, size,
// icon and the predicate ids that decide what it accepts).
package dev.emi.trinkets.api;

import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Unlike Trinkets' SlotType, it keeps no tooltip predicates and no drop rule, so the constructor
 * takes neither.
 */
public final class SlotType {
    private final String group;
    private final String name;
    private final int order;
    private final int amount;
    private final class_2960 icon;
    private final Set<class_2960> validatorPredicates;
    private final Set<class_2960> quickMovePredicates;

    public SlotType(String group, String name, int order, int amount, class_2960 icon,
            Set<class_2960> validatorPredicates, Set<class_2960> quickMovePredicates) {
        this.group = group;
        this.name = name;
        this.order = order;
        this.amount = amount;
        this.icon = icon;
        this.validatorPredicates = Set.copyOf(validatorPredicates);
        this.quickMovePredicates = Set.copyOf(quickMovePredicates);
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getAmount() {
        return amount;
    }

    public class_2960 getIcon() {
        return icon;
    }

    public Set<class_2960> getValidatorPredicates() {
        return validatorPredicates;
    }

    public Set<class_2960> getQuickMovePredicates() {
        return quickMovePredicates;
    }

    public class_2561 getTranslation() {
        return class_2561.method_43471("trinkets.slot." + group + "." + name);
    }
}
