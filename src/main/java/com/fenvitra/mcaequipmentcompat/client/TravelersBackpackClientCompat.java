/*
 * Registers one shared trinket renderer for each item in the item registry that is a
 * TravelersBackpackItem. For players it hands off to the backpack mod's own layer rendering. For
 * adult MCA villagers it draws the backpack with a model posed from the biped body, unless the
 * stack's IsVisible flag is false. Other entities and non-biped models get nothing. register only
 * scans the items present at call time, so backpack items registered later get no renderer.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.tiviacz.travelersbackpack.client.model.BackpackModel;
import com.tiviacz.travelersbackpack.client.renderer.BackpackLayer;
import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;
import com.tiviacz.travelersbackpack.util.NbtHelper;
import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.client.TrinketRenderer;
import dev.emi.trinkets.api.client.TrinketRendererRegistry;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_7923;

public final class TravelersBackpackClientCompat {
    private TravelersBackpackClientCompat() {
    }

    public static void register() {
        McaBackpackRenderer renderer = new McaBackpackRenderer();
        for (class_1792 item : class_7923.field_41178) {
            if (item instanceof TravelersBackpackItem) {
                TrinketRendererRegistry.registerRenderer(item, renderer);
            }
        }
    }

    private static final class McaBackpackRenderer implements TrinketRenderer {
        /**
         * One model is reused across all entities; render re-poses it on every call.
         */
        private final BackpackModel backpackModel = new BackpackModel();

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
            // This check comes before both branches, so even players drawn with a non-biped model
            // get no backpack.
            if (!(model instanceof class_572<?> biped)) {
                return;
            }

            if (entity instanceof class_1657) {
                BackpackLayer.renderBackpackLayer(biped, matrices, vertexConsumers, light, entity, stack);
                return;
            }

            if (entity instanceof VillagerEntityMCA villager && AgeRules.isAdult(villager)) {
                // A stack without the IsVisible key counts as visible.
                boolean isVisible = NbtHelper.getOrDefault(stack, "IsVisible", true);
                if (!isVisible) {
                    return;
                }

                // The body pose is copied in before drawing so the backpack follows this villager
                // rather than the last entity rendered.
                backpackModel.copyFrom(biped.field_3391);
                backpackModel.render(matrices, light, vertexConsumers, stack);
            }
        }
    }
}
