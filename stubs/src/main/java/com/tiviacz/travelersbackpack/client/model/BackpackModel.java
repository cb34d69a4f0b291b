// Stand-in for Traveler's Backpack's BackpackModel: follows a body part's pose and records each backpack drawn.
package com.tiviacz.travelersbackpack.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;

public class BackpackModel {
    private final class_630 body = new class_630();
    public final List<Render> renders = new ArrayList<>();

    public record Render(class_1799 stack, int light, float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
    }

    public void copyFrom(class_630 part) {
        body.copyTransform(part);
    }

    public void render(class_4587 matrices, int light, class_4597 vertexConsumers, class_1799 stack) {
        matrices.method_22903();
        body.method_22703(matrices);
        renders.add(new Render(stack.method_7972(), light, body.pivotX, body.pivotY, body.pivotZ, body.pitch, body.yaw, body.roll));
        matrices.method_22909();
    }
}
