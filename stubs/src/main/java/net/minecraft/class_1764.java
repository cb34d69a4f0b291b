// Stand-in for Minecraft 1.20.1's CrossbowItem (intermediary class_1764).
package net.minecraft;

public class class_1764 extends class_1792 {
    public class_1764(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1839 getUseAction(class_1799 stack) {
        return class_1839.CROSSBOW;
    }
}
