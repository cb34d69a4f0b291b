// Stand-in for Minecraft 1.20.1's EntityAttributes (intermediary class_5134): the attributes the stand-ins use.
package net.minecraft;

public final class class_5134 {
    public static final class_1320 GENERIC_ARMOR = new class_1320("attribute.name.generic.armor", 0.0D);
    public static final class_1320 GENERIC_ATTACK_DAMAGE = new class_1320("attribute.name.generic.attack_damage", 2.0D);

    private class_5134() {
    }
}
