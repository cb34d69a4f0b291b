// Stand-in for Minecraft 1.20.1's DamageTypeTags (intermediary class_8103): the fire tag the mod names and the
// helmet tag the LivingEntity stand-in reads, filled with the built-in types as the game's data would.
package net.minecraft;

public final class class_8103 {
    public static final class_6862<class_8110> field_42246 = class_6862.method_40092(class_7924.DAMAGE_TYPE, new class_2960("minecraft", "is_fire"));
    public static final class_6862<class_8110> DAMAGES_HELMET = class_6862.method_40092(class_7924.DAMAGE_TYPE, new class_2960("minecraft", "damages_helmet"));

    static {
        class_7923.DAMAGE_TYPE.tag(field_42246, class_8110.IN_FIRE);
        class_7923.DAMAGE_TYPE.tag(DAMAGES_HELMET, class_8110.FALLING_BLOCK);
    }

    private class_8103() {
    }
}
