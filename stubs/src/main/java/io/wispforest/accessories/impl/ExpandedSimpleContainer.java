// Stand-in for Accessories' ExpandedSimpleContainer: a simple inventory holding one slot type's stacks.
package io.wispforest.accessories.impl;

import net.minecraft.class_1277;

public class ExpandedSimpleContainer extends class_1277 {
    public ExpandedSimpleContainer(int size) {
        super(size);
    }
}
