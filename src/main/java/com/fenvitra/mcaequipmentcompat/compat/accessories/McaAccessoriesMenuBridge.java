/*
 * Two-method contract exposing a class_1309 accessories target and a reopen action.
 */
package com.fenvitra.mcaequipmentcompat.compat.accessories;

import net.minecraft.class_1309;

public interface McaAccessoriesMenuBridge {
    class_1309 mcaequipment$getAccessoriesTarget();

    void mcaequipment$reopenAccessoriesMenu();
}
