/*
 * Client-side rendering hook that draws an Aether cape on adult MCA villagers. register adds a
 * feature renderer to the MCA male and female villager renderers. At draw time the renderer picks
 * the first visible cape from the villager's Accessories containers via findRenderedCape and maps
 * it to a texture via getCapeTexture. It then poses a separate cape model from the parent model's
 * state and draws it, reading inventory without writing to it.
 */
package com.fenvitra.mcaequipmentcompat.client;

import com.fenvitra.mcaequipmentcompat.inventory.AgeRules;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.impl.ExpandedSimpleContainer;

import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

/**
 * Draws Aether cape accessories on MCA villager models without changing stored inventory.
 */
public final class AetherAccessoriesClientCompat {
    /**
     * Paths matched within the mca namespace, so only these two villager entity types get the cape
     * layer.
     */
    private static final Set<String> MCA_ENTITY_TYPES = Set.of("male_villager", "female_villager");
    /**
     * Item paths in the aether namespace that produce a cape texture; any other item in a cape
     * slot draws nothing.
     */
    private static final Set<String> VISIBLE_CAPES = Set.of(
            "red_cape", "blue_cape", "yellow_cape", "white_cape",
            "swet_cape", "agility_cape", "valkyrie_cape"
    );

    private AetherAccessoriesClientCompat() {
    }

    public static void register() {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
            class_2960 entityId = class_7923.field_41177.method_10221(entityType);
            // The callback fires for every living entity renderer, so anything outside the mca
            // namespace or these two paths returns before a model is baked.
            if (!"mca".equals(entityId.method_12836()) || !MCA_ENTITY_TYPES.contains(entityId.method_12832())) return;

            // Each matching renderer gets its own cape model, baked from the model layer
            // class_5602.field_27577.
            class_591<class_1309> capeModel = new class_591<>(context.method_32170()
                    .method_32072(class_5602.field_27577), false);
            registrationHelper.register(new McaAetherCapeFeatureRenderer(
                    (class_3883) entityRenderer,
                    capeModel));
        });
    }

    private static final class McaAetherCapeFeatureRenderer
            extends class_3887<class_1309, class_583<class_1309>> {
        private final class_591<class_1309> capeModel;

        private McaAetherCapeFeatureRenderer(
                class_3883<class_1309, class_583<class_1309>> context,
                class_591<class_1309> capeModel
        ) {
            super(context);
            this.capeModel = capeModel;
        }

        @Override
        public void method_4199(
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
            // Skips non-MCA entities, non-adult villagers, invisible villagers and villagers whose
            // chest slot holds the class_1802.field_8833 item.
            if (!(entity instanceof VillagerEntityMCA villager)) return;
            if (!AgeRules.isAdult(villager) || entity.method_5767()
                    || entity.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833)) {
                return;
            }

            class_1799 cape = findRenderedCape(entity);
            class_2960 texture = getCapeTexture(cape);
            if (texture == null) return;

            // Copies three state fields from the parent model and then sets the angles, so the
            // cape follows the villager's current pose before it is drawn.
            class_583<class_1309> contextModel = this.method_17165();
            this.capeModel.field_3448 = contextModel.field_3448;
            this.capeModel.field_3449 = contextModel.field_3449;
            this.capeModel.field_3447 = contextModel.field_3447;
            this.capeModel.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);

            matrices.method_22903();
            // When the parent model's field_3448 flag is set, the cape is drawn at half scale and
            // lifted by 1.5 units.
            if (contextModel.field_3448) {
                matrices.method_22905(0.5F, 0.5F, 0.5F);
                matrices.method_46416(0.0F, 1.5F, 0.0F);
            }
            matrices.method_46416(0.0F, 0.0F, 0.125F);

            // Base tilt is 6 degrees; in the sneaking pose it becomes 6 + 25 = 31 degrees.
            float capePitch = 6.0F;
            if (entity.method_18276()) {
                capePitch += 25.0F;
            }
            matrices.method_22907(class_7833.field_40714.rotationDegrees(capePitch));
            // Half turn around the vertical axis.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));

            class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23572(texture));
            // Drawn with the light passed to this renderer and the default overlay; the matrix
            // push above is popped right after, so later layers see the original transform.
            this.capeModel.method_2823(matrices, buffer, light, class_4608.field_21444);
            matrices.method_22909();
        }

        /**
         * Prefers the aether_cape container and falls back to back; it returns an empty stack if
         * no capability or neither container exists. Slots the container marks as not rendered are
         * skipped, and a non-empty cosmetic stack at the same index replaces the equipped one. For
         * example, slot 0 with a red cape equipped and a blue cape as cosmetic yields the blue
         * cape. The first slot whose visible stack has a cape texture wins.
         */
        private static class_1799 findRenderedCape(class_1309 entity) {
            AccessoriesCapability capability = AccessoriesCapability.get(entity);
            if (capability == null) return class_1799.field_8037;
            Map<String, AccessoriesContainer> containers = capability.getContainers();
            AccessoriesContainer capeContainer = containers.get("aether_cape");
            if (capeContainer == null) capeContainer = containers.get("back");
            if (capeContainer == null) return class_1799.field_8037;

            ExpandedSimpleContainer equipped = capeContainer.getAccessories();
            ExpandedSimpleContainer cosmetic = capeContainer.getCosmeticAccessories();
            for (int slot = 0; slot < equipped.method_5439(); slot++) {
                if (!capeContainer.shouldRender(slot)) continue;
                class_1799 visible = equipped.method_5438(slot);
                if (slot < cosmetic.method_5439()) {
                    class_1799 cosmeticStack = cosmetic.method_5438(slot);
                    if (!cosmeticStack.method_7960()) visible = cosmeticStack;
                }
                if (getCapeTexture(visible) != null) return visible;
            }
            return class_1799.field_8037;
        }

        /**
         * Returns null for an empty stack or any item outside the visible cape list, which makes
         * the render method stop. Otherwise the path comes from the item id, so aether:blue_cape
         * maps to aether:textures/models/accessory/capes/blue_cape_accessory.png.
         */
        private static class_2960 getCapeTexture(class_1799 stack) {
            if (stack.method_7960()) return null;
            class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
            if (!"aether".equals(itemId.method_12836()) || !VISIBLE_CAPES.contains(itemId.method_12832())) return null;
            String textureName = itemId.method_12832();
            // A swet cape with this custom name uses its own texture; the registry id alone
            // cannot see the item's custom name.
            if ("swet_cape".equals(textureName) && "jdoe_'s cape".equalsIgnoreCase(stack.method_7964().getString())) {
                textureName = "jdoe";
            }
            return new class_2960("aether", "textures/models/accessory/capes/" + textureName + "_accessory.png");
        }

    }
}
