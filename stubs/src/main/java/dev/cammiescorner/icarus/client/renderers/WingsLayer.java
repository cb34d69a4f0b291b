// Stand-in for Icarus' WingsLayer (found by name by the mod): the feature renderer that draws the wings an entity
// wears in its chest slot (Icarus' wing items), described to the wing texture's buffer.
package dev.cammiescorner.icarus.client.renderers;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_583;
import net.minecraft.class_7923;

public class WingsLayer<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    public WingsLayer(class_3883<T, M> context, class_5599 loader) {
        super(context);
        loader.method_32072(new class_5601(new class_2960("icarus", "wings"), "main"));
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle,
            float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        class_2960 id = class_7923.field_41178.method_10221(entity.method_6118(class_1304.field_6174).method_7909());
        if (id.method_12836().equals("icarus") && id.method_12832().endsWith("_wings")) {
            vertexConsumers.getBuffer(class_1921.method_23572(new class_2960("icarus", "textures/entity/" + id.method_12832() + ".png")))
                    .draw("wings " + id + " light=" + light);
        }
    }
}
