// Stand-in for Traveler's Backpack's BackpackLayer: its own drawing of a backpack worn by a player, described to the
// buffer.
package com.tiviacz.travelersbackpack.client.renderer;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;

public final class BackpackLayer {
    private BackpackLayer() {
    }

    public static void renderBackpackLayer(class_572<?> model, class_4587 matrices, class_4597 vertexConsumers,
            int light, class_1309 entity, class_1799 stack) {
        vertexConsumers.getBuffer(class_1921.ITEMS).draw("backpack layer " + stack.method_7964().getString() + " light=" + light);
    }
}
