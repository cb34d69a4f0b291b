// Stand-in for Minecraft 1.20.1's Items (intermediary class_1802): the item the mod names (elytra), air, and a
// few vanilla items the host hands out (plain names: the mod names none of them).
package net.minecraft;

public final class class_1802 {
    public static final class_1792 AIR = register("air", new class_1792(new class_1792.class_1793()));
    /**
     * A plain item in this stub; the game's elytra class also handles equip-on-use and
     * phantom-membrane repair.
     */
    public static final class_1792 field_8833 = register("elytra", new class_1792(new class_1792.class_1793().maxDamage(432)) {
        @Override
        public class_1304 getPreferredSlot() {
            return class_1304.field_6174;
        }
    });

    public static final class_1792 IRON_HELMET = register("iron_helmet", new class_1738(class_1304.field_6169, 2, new class_1792.class_1793().maxDamage(165)));
    public static final class_1792 DIAMOND_HELMET = register("diamond_helmet", new class_1738(class_1304.field_6169, 3, new class_1792.class_1793().maxDamage(363)));
    public static final class_1792 IRON_CHESTPLATE = register("iron_chestplate", new class_1738(class_1304.field_6174, 6, new class_1792.class_1793().maxDamage(240)));
    public static final class_1792 IRON_SWORD = register("iron_sword", new class_1792(new class_1792.class_1793().maxDamage(250)) {
        @Override
        public com.google.common.collect.Multimap<class_1320, class_1322> getAttributeModifiers(class_1304 slot) {
            // Gives only the attack damage modifier; the game's iron sword also gives an attack
            // speed modifier of -2.4.
            return slot == class_1304.field_6173
                    ? com.google.common.collect.ImmutableMultimap.of(class_5134.GENERIC_ATTACK_DAMAGE, new class_1322("Weapon modifier", 5.0D))
                    : super.getAttributeModifiers(slot);
        }

        @Override
        public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
            stack.method_7956(1, attacker, entity -> entity.method_20235(class_1304.field_6173));
            return true;
        }
    });
    public static final class_1792 SHIELD = register("shield", new class_1819(new class_1792.class_1793().maxDamage(336)));
    public static final class_1792 BOW = register("bow", new class_1753(new class_1792.class_1793().maxDamage(384)));
    public static final class_1792 CROSSBOW = register("crossbow", new class_1764(new class_1792.class_1793().maxDamage(465)));
    public static final class_1792 BREAD = register("bread", new class_1792(new class_1792.class_1793().food()));
    /**
     * Plain items here: in the game the iron axe and hoe are tools with attack damage and speed
     * modifiers, which these give none of.
     */
    public static final class_1792 IRON_AXE = register("iron_axe", new class_1792(new class_1792.class_1793().maxDamage(250)));
    public static final class_1792 IRON_HOE = register("iron_hoe", new class_1792(new class_1792.class_1793().maxDamage(250)));
    public static final class_1792 FISHING_ROD = register("fishing_rod", new class_1792(new class_1792.class_1793().maxDamage(64)));
    public static final class_1792 STICK = register("stick", new class_1792(new class_1792.class_1793()));
    /** Stackable, and worn on the head (its block is Equipment). */
    public static final class_1792 CARVED_PUMPKIN = register("carved_pumpkin", new class_1792(new class_1792.class_1793()) {
        @Override
        public class_1304 getPreferredSlot() {
            return class_1304.field_6169;
        }
    });

    private class_1802() {
    }

    static void bootstrap() {
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), item);
    }
}
