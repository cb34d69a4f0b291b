// Stand-in for Minecraft 1.20.1's Registries (intermediary class_7923): the static registries in use.
// Registries the mod does not name carry plain names. Loading this class also loads the built-in entries.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2248> BLOCK = new class_2370<>(class_7924.BLOCK, new class_2960("air"));
    public static final class_2378<class_1792> field_41178 = new class_2370<>(class_7924.field_41197, new class_2960("air"));
    public static final class_2378<class_1299<?>> field_41177 = new class_2370<>(class_7924.field_41266);
    public static final class_2378<class_3917<?>> field_41187 = new class_2370<>(class_7924.SCREEN_HANDLER);
    public static final class_2378<class_1887> ENCHANTMENT = new class_2370<>(class_7924.ENCHANTMENT);
    public static final class_2378<class_8110> DAMAGE_TYPE = new class_2370<>(class_7924.DAMAGE_TYPE);

    static {
        class_2246.bootstrap();
        class_1802.bootstrap();
        class_1299.bootstrap();
        class_1893.bootstrap();
        class_8110.bootstrap();
        class_3917.bootstrap();
    }

    private class_7923() {
    }
}
