// Stand-in for Minecraft 1.20.1's ShieldItem (intermediary class_1819): blocks while used, belongs in the off hand.
package net.minecraft;

public class class_1819 extends class_1792 {
    public class_1819(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1839 getUseAction(class_1799 stack) {
        return class_1839.field_8949;
    }

    @Override
    public class_1304 getPreferredSlot() {
        return class_1304.field_6171;
    }
}
