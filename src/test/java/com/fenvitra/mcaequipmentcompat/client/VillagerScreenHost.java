package com.fenvitra.mcaequipmentcompat.client;

import java.util.List;

import com.fenvitra.mcaequipmentcompat.inventory.ManualEquipment;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.minecraft.*;
import org.lwjgl.glfw.GLFW;
import standin.host.GameHost;

/** A player who was given some stacks (hotbar first: handler slots 54 on) with an adult villager's screen open. */
public class VillagerScreenHost {
    /** Panel slot rows, top to bottom, as the screen draws them at x 101, y 44 + 20 * row on the 427x240 screen. */
    public static final int HEAD = 0, CHEST = 1, MAINHAND = 4;
    public final GameHost host = new GameHost();
    public final VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);

    public VillagerScreenHost(class_1799... stacks) {
        for (class_1799 stack : stacks) {
            host.give(stack);
        }
        host.open(villager);
    }

    public boolean clickPanel(int row, int button) {
        return host.click(105, 48 + 20 * row, button);
    }

    /** A click on a slot of the open handler (the screen's left edge is 125, its top 36). */
    public boolean clickSlot(int id, int button) {
        class_1735 slot = host.clientPlayer.field_7512.method_7611(id);
        return host.click(127 + slot.field_7873, 38 + slot.field_7872, button);
    }

    public void holdShift() {
        host.client.heldKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    public class_1799 cursor() {
        return host.player.field_7512.method_34255();
    }

    public class_1799 slot(int id) {
        return host.player.field_7512.method_7611(id).method_7677();
    }

    public class_1799 worn(class_1304 slot) {
        return villager.method_6118(slot);
    }

    public boolean locked(class_1304 slot) {
        return ManualEquipment.isLocked(villager, slot);
    }

    public long drops() {
        return host.world.getEntities().stream().filter(entity -> entity instanceof class_1542).count();
    }

    public List<String> messages() {
        return host.player.getMessages().stream().map(message -> message.text().getString()).toList();
    }

    public static String text(String key) {
        return class_2561.method_43471(key).getString();
    }

    public static String describe(class_1799 stack) {
        return stack.method_7947() + "x " + stack.method_7909();
    }
}
