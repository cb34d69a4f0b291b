// Stand-in for Minecraft 1.20.1's EnchantmentHelper (intermediary class_1890): reads levels from the stack's NBT.
package net.minecraft;

public final class class_1890 {
    private class_1890() {
    }

    /** Level of the enchantment on the stack, 0 when absent. */
    public static int method_8225(class_1887 enchantment, class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }
        class_2960 wanted = class_7923.ENCHANTMENT.method_10221(enchantment);
        class_2499 list = stack.getEnchantments();
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.getCompound(i);
            if (wanted != null && wanted.equals(class_2960.method_12829(entry.method_10558("id")))) {
                return Math.max(0, Math.min(255, entry.method_10550("lvl")));
            }
        }
        return 0;
    }

    /** True when the stack carries the curse of binding. */
    public static boolean method_8224(class_1799 stack) {
        return method_8225(class_1893.BINDING_CURSE, stack) > 0;
    }
}
