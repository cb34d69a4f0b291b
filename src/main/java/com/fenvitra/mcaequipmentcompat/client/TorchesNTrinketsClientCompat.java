/*
 * Wraps the trinket renderers of the three Torches 'n' Trinkets belt items so MCA villagers get
 * their own belt drawing. On an adult villager with a biped model the wrapper draws the belt stack
 * as an item attached to the body part. Child villagers and villagers with non-biped models get
 * nothing drawn. Every other entity is passed to the renderer that was registered for the item
 * before register ran, if there was one. Because that earlier renderer is captured at call time, a
 * renderer registered after this call is not wrapped.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.client.TrinketRenderer;
import dev.emi.trinkets.api.client.TrinketRendererRegistry;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;

public final class TorchesNTrinketsClientCompat {
    private static final class_2960[] BELT_ITEMS = {
            new class_2960("torchesntrinkets", "torch_belt"),
            new class_2960("torchesntrinkets", "lantern_belt"),
            new class_2960("torchesntrinkets", "soul_lantern_belt")
    };

    private TorchesNTrinketsClientCompat() {
    }

    public static void register() {
        for (class_2960 id : BELT_ITEMS) {
            // Ids not found in the item registry are skipped, so only registered belts are looked
            // up.
            if (!class_7923.field_41178.method_10250(id)) {
                continue;
            }

            class_1792 item = class_7923.field_41178.method_10223(id);
            // May be null, in which case non-villager entities wearing this belt get nothing
            // drawn.
            TrinketRenderer original = TrinketRendererRegistry.getRenderer(item).orElse(null);
            TrinketRendererRegistry.registerRenderer(item, new VillagerBeltRenderer(original));
        }
    }

    private static final class VillagerBeltRenderer implements TrinketRenderer {
        private final TrinketRenderer original;

        private VillagerBeltRenderer(TrinketRenderer original) {
            this.original = original;
        }

        @Override
        public void render(
                class_1799 stack,
                SlotReference slotReference,
                class_583<? extends class_1309> model,
                class_4587 matrices,
                class_4597 vertexConsumers,
                int light,
                class_1309 entity,
                float limbAngle,
                float limbDistance,
                float tickDelta,
                float animationProgress,
                float headYaw,
                float headPitch
        ) {
            // For MCA villagers the original renderer is never called, even when the adult or
            // model check draws nothing.
            if (entity instanceof VillagerEntityMCA villager) {
                if (!AgeRules.isAdult(villager)) {
                    return;
                }

                if (model instanceof class_572<?> biped) {
                    // The push and pop around this block keep the transforms from reaching later
                    // rendering. The body part transform comes first so the belt follows the
                    // body's pose. After it come a translate, a scale, a second translate and a
                    // 180-degree rotation, in that order; reordering them moves where the belt
                    // lands.
                    matrices.method_22903();
                    biped.field_3391.method_22703(matrices);
                    matrices.method_22904(0.0D, 0.4, -0.14);
                    matrices.method_22905(0.63F, 0.67F, 0.67F);
                    matrices.method_22904(0.0D, 0.80D, 0.227D);
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
                    // Draws the stack as a plain item with the entity's light, world and id,
                    // instead of using any belt-specific renderer.
                    class_310.method_1551().method_1480().method_23178(
                            stack,
                            class_811.field_4315,
                            light,
                            class_4608.field_21444,
                            matrices,
                            vertexConsumers,
                            entity.method_37908(),
                            entity.method_5628()
                    );
                    matrices.method_22909();
                }
                return;
            }

            if (original != null) {
                original.render(stack, slotReference, model, matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
            }
        }
    }
}
