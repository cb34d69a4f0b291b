// Stand-in for Traveler's Backpack's BackpackModel: follows a body part's pose and describes each backpack it draws
// to the buffer of the backpack's texture.
package com.tiviacz.travelersbackpack.client.model;

import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_7923;

public class BackpackModel {
    private final class_630 body = new class_630();

    public void copyFrom(class_630 part) {
        body.copyTransform(part);
    }

    public void render(class_4587 matrices, int light, class_4597 vertexConsumers, class_1799 stack) {
        matrices.method_22903();
        body.method_22703(matrices);
        float[] m = matrices.peekMatrix();
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        vertexConsumers.getBuffer(class_1921.method_23572(new class_2960(id.method_12836(), "textures/model/" + id.method_12832() + ".png")))
                .draw("backpack light=" + light + " at=" + m[3] + "," + m[7] + "," + m[11] + " pitch=" + body.pitch);
        matrices.method_22909();
    }
}
