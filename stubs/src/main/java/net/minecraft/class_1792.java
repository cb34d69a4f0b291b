// Stand-in for Minecraft 1.20.1's Item (intermediary class_1792): only the members this mod calls, plus the
// plain-named properties an item needs (stack size, durability, food, fireproof, name, attribute modifiers).
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;
    private final boolean fireproof;
    private final boolean food;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
        this.fireproof = settings.fireproof;
        this.food = settings.food;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** Called after the attacker hit the target with this stack; a plain item does nothing and answers false. */
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        return false;
    }

    public boolean method_24358() {
        return fireproof;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean isDamageable() {
        return maxDamage > 0;
    }

    public boolean isFood() {
        return food;
    }

    public class_1839 getUseAction(class_1799 stack) {
        return food ? class_1839.EAT : class_1839.NONE;
    }

    /** Modifiers the item gives while worn or held in the slot; a plain item gives none. */
    public Multimap<class_1320, class_1322> getAttributeModifiers(class_1304 slot) {
        return ImmutableMultimap.of();
    }

    /** The slot LivingEntity.method_32326 picks for the item; null means the main hand. */
    public class_1304 getPreferredSlot() {
        return null;
    }

    /** Click of another stack onto a slot holding this item (bundles use it); a plain item ignores it. */
    public boolean onClicked(class_1799 stack, class_1799 otherStack, class_1735 slot, class_5536 clickType,
            class_1657 player, class_5630 cursorStackReference) {
        return false;
    }

    public String getTranslationKey() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public class_2561 getName(class_1799 stack) {
        return class_2561.method_43471(getTranslationKey());
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).method_12832();
    }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        boolean fireproof;
        boolean food;

        public class_1793 maxCount(int maxCount) {
            if (maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            this.maxCount = maxCount;
            return this;
        }

        /** A durability makes the item unstackable. */
        public class_1793 maxDamage(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxCount = 1;
            return this;
        }

        public class_1793 food() {
            this.food = true;
            return this;
        }
    }
}
