// Stand-in for Traveler's Backpack's BackpackLayer: records each backpack it is asked to draw on an entity.
package com.tiviacz.travelersbackpack.client.renderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;

public final class BackpackLayer {
    public record Drawn(class_1309 entity, class_1799 stack, int light) {
    }

    public static final List<Drawn> DRAWN = new CopyOnWriteArrayList<>();

    private BackpackLayer() {
    }

    public static void renderBackpackLayer(class_572<?> model, class_4587 matrices, class_4597 vertexConsumers,
            int light, class_1309 entity, class_1799 stack) {
        DRAWN.add(new Drawn(entity, stack.method_7972(), light));
    }
}
