// Stand-in for Minecraft 1.20.1's StackReference (intermediary class_5630): a get/set view of one stack.
package net.minecraft;

public interface class_5630 {
    class_1799 method_32327();

    boolean method_32332(class_1799 stack);
}
