// Stand-in for Minecraft 1.20.1's RegistryKeys (intermediary class_7924): keys of the registries in use.
// Keys the mod does not name carry plain names.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry(new class_2960("item"));
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.ofRegistry(new class_2960("entity_type"));
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry(new class_2960("dimension"));
    public static final class_5321<class_2378<class_2248>> BLOCK = class_5321.ofRegistry(new class_2960("block"));
    public static final class_5321<class_2378<class_3917<?>>> SCREEN_HANDLER = class_5321.ofRegistry(new class_2960("menu"));
    public static final class_5321<class_2378<class_1887>> ENCHANTMENT = class_5321.ofRegistry(new class_2960("enchantment"));
    public static final class_5321<class_2378<class_8110>> DAMAGE_TYPE = class_5321.ofRegistry(new class_2960("damage_type"));

    private class_7924() {
    }
}
