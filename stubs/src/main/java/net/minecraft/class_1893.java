// Stand-in for Minecraft 1.20.1's Enchantments (intermediary class_1893): mending (named by the mod) and the
// binding curse (read by EnchantmentHelper's binding check).
package net.minecraft;

public final class class_1893 {
    public static final class_1887 field_9101 = register("mending", new class_1887());
    public static final class_1887 BINDING_CURSE = register("binding_curse", new class_1887());

    private class_1893() {
    }

    static void bootstrap() {
    }

    private static class_1887 register(String path, class_1887 enchantment) {
        return class_2378.method_10230(class_7923.ENCHANTMENT, new class_2960("minecraft", path), enchantment);
    }
}
