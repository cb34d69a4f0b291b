// Stand-in for Minecraft 1.20.1's ArmorFeatureRenderer (intermediary class_970): draws the armor pieces the entity
// reports in its four armor slots (getEquippedStack), described to the armor texture's buffer.
package net.minecraft;

public class class_970<T extends class_1309, M extends class_572<T>> extends class_3887<T, M> {
    private static final class_1304[] SLOTS = {class_1304.field_6174, class_1304.field_6172, class_1304.field_6166, class_1304.field_6169};

    public class_970(class_3883<T, M> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity,
            float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        for (class_1304 slot : SLOTS) {
            class_1799 stack = entity.method_6118(slot);
            if (stack.method_7909() instanceof class_1738) {
                class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
                vertexConsumers.getBuffer(class_1921.method_23572(new class_2960(id.method_12836(), "textures/models/armor/" + id.method_12832() + ".png")))
                        .draw("armor " + slot.method_5923() + " " + id + " light=" + light);
            }
        }
    }
}
