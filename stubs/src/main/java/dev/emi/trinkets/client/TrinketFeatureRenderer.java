// Stand-in for Trinkets' TrinketFeatureRenderer: draws each trinket the entity wears with the renderer registered
// for its item (TrinketRendererRegistry).
package dev.emi.trinkets.client;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import dev.emi.trinkets.api.client.TrinketRendererRegistry;

import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;

public class TrinketFeatureRenderer<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    public TrinketFeatureRenderer(class_3883<T, M> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle,
            float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        TrinketsApi.getTrinketComponent(entity).ifPresent(component -> {
            for (Map<String, TrinketInventory> group : component.getInventory().values()) {
                for (TrinketInventory inventory : group.values()) {
                    for (int i = 0; i < inventory.method_5439(); i++) {
                        class_1799 stack = inventory.method_5438(i);
                        SlotReference slot = new SlotReference(inventory, i);
                        TrinketRendererRegistry.getRenderer(stack.method_7909()).ifPresent(renderer -> renderer.render(stack, slot,
                                method_17165(), matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta,
                                animationProgress, headYaw, headPitch));
                    }
                }
            }
        });
    }
}
