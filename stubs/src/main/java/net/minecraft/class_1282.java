// Stand-in for Minecraft 1.20.1's DamageSource (intermediary class_1282): a damage type plus the direct source
// and the attacker.
package net.minecraft;

public class class_1282 {
    private final class_8110 type;
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(class_8110 type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public class_1282(class_8110 type) {
        this(type, null, null);
    }

    public boolean method_48789(class_6862<class_8110> tag) {
        return class_7923.DAMAGE_TYPE.isIn(tag, type);
    }

    public class_8110 getType() {
        return type;
    }

    public class_1297 getAttacker() {
        return attacker;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
