// Stand-in for Minecraft 1.20.1's Items (intermediary class_1802): the item the mod names (elytra) and air.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 AIR = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8833 = register("elytra", new class_1792(new class_1792.class_1793().maxDamage(432)) {
        @Override
        public class_1304 getPreferredSlot() {
            return class_1304.field_6174;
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
