/*
 * Set-up helpers for the inventory tests: hand equipping through the same EQUIPMENT_CLICK packet
 * the panel sends, filling and reading inventories, damaging stacks and spawning a target mob.
 * equip opens the villager's screen first because the packet carries the open handler's sync id.
 */
package com.fenvitra.mcaequipmentcompat.inventory;

import com.fenvitra.mcaequipmentcompat.MCAEquipmentCompat;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import standin.host.GameHost;

/** Test set-up: hand equipping as the panel sends it (EQUIPMENT_CLICK), inventories, a mob. */
final class Manual {
    private Manual() {
    }

    /** Equips the stack by hand through the villager's open inventory; answers the worn stack. */
    static class_1799 equip(GameHost host, VillagerEntityMCA villager, class_1304 slot, class_1799 stack) {
        host.open(villager);
        // Puts the stack straight on the server-side handler's cursor without a slot click, so the
        // request that follows has something to place.
        host.player.field_7512.method_34254(stack);
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(host.player.field_7512.field_7763);
        buf.method_10804(villager.method_5628());
        buf.writeByte(slot.ordinal());
        buf.writeByte(0);
        buf.writeBoolean(false);
        ClientPlayNetworking.send(MCAEquipmentCompat.EQUIPMENT_CLICK, buf);
        // Returns whatever is worn after the request, so callers can use assertSame to check that
        // later writes keep this exact instance.
        return villager.method_6118(slot);
    }

    static void add(VillagerEntityMCA villager, class_1792... items) {
        for (class_1792 item : items) {
            // Each item goes in as a one-item stack; any part that does not fit is not checked.
            villager.method_35199().method_5491(new class_1799(item));
        }
    }

    /**
     * Joins the toString of each non-empty stack with ", ".
     */
    static String items(class_1263 inventory) {
        java.util.StringJoiner items = new java.util.StringJoiner(", ");
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (!inventory.method_5438(i).method_7960()) {
                items.add(inventory.method_5438(i).toString());
            }
        }
        return items.toString();
    }

    static int count(class_1263 inventory, class_1792 item) {
        int count = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            // Adds the counts of the stacks holding that item only, so several stacks of it are
            // summed.
            count += inventory.method_5438(i).method_31574(item) ? inventory.method_5438(i).method_7947() : 0;
        }
        return count;
    }

    static class_1799 damaged(class_1799 stack, int damage) {
        // Sets the damage value outright, not adding to it, and returns the same stack so it can
        // be passed straight on.
        stack.method_7974(damage);
        return stack;
    }

    /** A mob with 20 health that gives 5 XP, as a zombie. */
    static class_1308 mob(class_1937 world) {
        class_1308 mob = new class_1308(new class_1299<>(0.6F, 1.95F), world) {
            {
                experiencePoints = 5;
            }
        };
        // Places the mob at 2,0,1 and adds it to the world so villagers can hit, shoot and kill
        // it.
        mob.method_5814(2, 0, 1);
        world.method_8649(mob);
        return mob;
    }
}
