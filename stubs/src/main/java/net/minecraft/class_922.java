// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (intermediary class_922): an entity's model and its feature
// renderers; render poses the model from the entity and lets each feature draw (the body itself is not drawn).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_922<T extends class_1309, M extends class_583<T>> implements class_3883<T, M> {
    private final M model;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    public class_922(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    /** addFeature */
    public void addFeature(class_3887<T, M> feature) {
        features.add(feature);
    }

    /** render(entity, yaw, tickDelta, matrices, vertexConsumers, light) at tick delta 0, looking ahead. */
    public void render(T entity, class_4587 matrices, class_4597 vertexConsumers, int light) {
        float animationProgress = entity.age;
        matrices.method_22903();
        model.method_17087(entity, 0.0F, 0.0F, animationProgress, 0.0F, 0.0F);
        for (class_3887<T, M> feature : features) {
            feature.method_4199(matrices, vertexConsumers, light, entity, 0.0F, 0.0F, 0.0F, animationProgress, 0.0F, 0.0F);
        }
        matrices.method_22909();
    }
}
