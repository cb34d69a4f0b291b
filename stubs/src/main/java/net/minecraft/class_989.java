// Stand-in for Minecraft 1.20.1's HeldItemFeatureRenderer (intermediary class_989): draws the main-hand and
// off-hand stacks of a living entity through the item renderer.
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    private final class_918 itemRenderer;

    public class_989(class_3883<T, M> context, class_918 itemRenderer) {
        super(context);
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity,
            float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        class_1306 mainArm = entity.method_6068();
        class_1799 mainStack = entity.method_6047();
        class_1799 offStack = entity.method_6118(class_1304.field_6171);
        if (mainStack.method_7960() && offStack.method_7960()) {
            return;
        }
        matrices.method_22903();
        class_1306 offArm = mainArm.getOpposite();
        this.method_4192(entity, mainStack, modeFor(mainArm), mainArm, matrices, vertexConsumers, light);
        this.method_4192(entity, offStack, modeFor(offArm), offArm, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    /** renderItem */
    protected void method_4192(class_1309 entity, class_1799 stack, class_811 transformationMode, class_1306 arm,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (stack.method_7960()) {
            return;
        }
        // The game's held item renderer moves the matrices to the arm here and halves child
        // models; this stub applies no such transform, so both stacks are drawn at the same matrix
        // position.
        matrices.method_22903();
        itemRenderer.method_23178(stack, transformationMode, light, class_4608.field_21444, matrices, vertexConsumers,
                entity.method_37908(), entity.method_5628() + arm.ordinal());
        matrices.method_22909();
    }

    private static class_811 modeFor(class_1306 arm) {
        return arm == class_1306.LEFT ? class_811.THIRD_PERSON_LEFT_HAND : class_811.THIRD_PERSON_RIGHT_HAND;
    }
}
