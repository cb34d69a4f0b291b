/*
 * For villagers wearing the universal attractor, pulls nearby item entities toward a point 0.75
 * blocks above the villager's position, doing for the villager what the item does for a player.
 * Each run sets the velocity of up to 64 items found in a cube around that point.
 */
package com.fenvitra.mcaequipmentcompat.compat.accessory.artifacts;

import com.fenvitra.mcaequipmentcompat.compat.accessory.VillagerAccessoryAdapter;

import dev.emi.trinkets.api.SlotReference;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Compatibilidad mecánica para Universal Attractor.
 *
 * <p>Su identificador es {@code universal_attractor} y el villager cumple la
 * función de jugador, atrayendo los items cercanos hacia sí.</p>
 */
public final class UniversalAttractorAdapter implements VillagerAccessoryAdapter {
    private static final class_2960 ITEM_ID = new class_2960("artifacts", "universal_attractor");
    private static final double RADIUS = 5.0D;
    private static final double PULL_SPEED = 0.6D;
    private static final int MAX_ITEMS_PER_EXECUTION = 64;

    @Override
    public boolean matches(class_1799 stack) {
        // Matches by registry id, so any stack of that item qualifies; empty stacks never match.
        return !stack.method_7960() && ITEM_ID.equals(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    @Override
    public void tick(VillagerEntityMCA villager, class_1799 stack, SlotReference reference) {
        class_243 target = villager.method_19538().method_1031(0.0D, 0.75D, 0.0D);
        // A cube with half-width 5, so corner items up to about 8.66 blocks away are still
        // reached.
        class_238 area = new class_238(
                target.field_1352 - RADIUS, target.field_1351 - RADIUS, target.field_1350 - RADIUS,
                target.field_1352 + RADIUS, target.field_1351 + RADIUS, target.field_1350 + RADIUS
        );

        // Only entities accepted by the filter are pulled.
        List<class_1542> items = villager.method_37908().method_8390(
                class_1542.class,
                area,
                entity -> entity.method_5805() && !entity.method_6977()
        );

        int processed = 0;
        for (class_1542 item : items) {
            // The post-increment lets items 1 to 64 through and stops at the 65th.
            if (processed++ >= MAX_ITEMS_PER_EXECUTION) {
                break;
            }

            class_243 itemCenter = item.method_19538().method_1031(0.0D, item.method_17682() * 0.5D, 0.0D);
            class_243 direction = target.method_1020(itemCenter);
            // Only vectors longer than one block are normalized, so items close by slow down as
            // they arrive: 3 blocks away moves at 0.6, 0.5 blocks away at 0.3.
            if (direction.method_1027() > 1.0D) {
                direction = direction.method_1029();
            }
            // Replaces the item's current motion rather than adding to it.
            item.method_18799(direction.method_1021(PULL_SPEED));
        }
    }
}
