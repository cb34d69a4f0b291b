// Stand-in for Minecraft 1.20.1's ArmorItem (intermediary class_1738): worn in one armor slot, gives armor points there.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

public class class_1738 extends class_1792 {
    private final class_1304 slot;
    private final int protection;

    public class_1738(class_1304 slot, int protection, class_1793 settings) {
        super(settings);
        if (slot.method_5925() != class_1304.class_1305.field_6178) {
            throw new IllegalArgumentException("Armor goes in an armor slot, not " + slot);
        }
        this.slot = slot;
        this.protection = protection;
    }

    public class_1304 getSlotType() {
        return slot;
    }

    @Override
    public class_1304 getPreferredSlot() {
        return slot;
    }

    @Override
    public Multimap<class_1320, class_1322> getAttributeModifiers(class_1304 equipmentSlot) {
        // Gives only armor points; the game's ArmorItem also adds armor toughness and knockback
        // resistance modifiers.
        return equipmentSlot == slot
                ? ImmutableMultimap.of(class_5134.GENERIC_ARMOR, new class_1322("Armor modifier " + slot.method_5923(), protection))
                : ImmutableMultimap.of();
    }
}
