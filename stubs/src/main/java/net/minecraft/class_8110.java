// Stand-in for Minecraft 1.20.1's DamageType (intermediary class_8110): a message id; the built-in types the
// stand-ins use carry plain names and sit in the damage type registry (which also holds the tags).
package net.minecraft;

public final class class_8110 {
    public static final class_8110 GENERIC = register("generic");
    public static final class_8110 MOB_ATTACK = register("mob_attack");
    public static final class_8110 PLAYER_ATTACK = register("player_attack");
    public static final class_8110 IN_FIRE = register("in_fire");
    public static final class_8110 FALLING_BLOCK = register("falling_block");

    private final String msgId;

    public class_8110(String msgId) {
        this.msgId = msgId;
    }

    static void bootstrap() {
    }

    private static class_8110 register(String path) {
        return class_2378.method_10230(class_7923.DAMAGE_TYPE, new class_2960("minecraft", path), new class_8110(path));
    }

    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
