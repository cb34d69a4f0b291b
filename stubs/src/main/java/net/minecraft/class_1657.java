// Stand-in for Minecraft 1.20.1's PlayerEntity (intermediary class_1657): inventory, abilities, the open screen
// handler (its own inventory handler when none is open), spectator flag and received chat/overlay messages.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    public final class_1723 field_7498; // player screen handler
    public class_1703 field_7512; // current screen handler
    private final class_1661 inventory;
    private final class_1656 abilities = new class_1656();
    private final String name;
    private boolean spectator;
    private class_1306 mainArm = class_1306.RIGHT;
    private final List<SentMessage> messages = new ArrayList<>();

    protected class_1657(class_1937 world, String name) {
        super(class_1299.PLAYER, world);
        this.name = name;
        this.inventory = new class_1661(this);
        this.field_7498 = new class_1723(inventory);
        this.field_7512 = field_7498;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.literal(name);
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    // ---- equipment through the inventory ----

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.getMainHandStack() : inventory.method_5438(class_1661.indexOf(slot));
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        inventory.method_5447(slot == class_1304.field_6173 ? inventory.selectedSlot : class_1661.indexOf(slot), stack);
    }

    @Override
    public class_1306 method_6068() {
        return mainArm;
    }

    // ---- messages and screens ----

    /** Chat (overlay=false) or action bar (overlay=true) message to this player; recorded. */
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(new SentMessage(message, overlay));
    }

    public List<SentMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Opening a screen happens on the server player; elsewhere nothing opens. */
    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    /** Each tick the server closes an open handler that the player may no longer use. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && field_7512 != field_7498 && !field_7512.method_7597(this)) {
            method_7346();
        }
    }

    /** Closes the open handler (it hands back its cursor stack) and returns to the player's own handler. */
    public void method_7346() {
        if (field_7512 != field_7498) {
            field_7512.onClosed(this);
        }
        field_7512 = field_7498;
    }

    // ---- NBT ----

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10566("Inventory", inventory.writeNbt(new class_2499()));
        nbt.method_10569("SelectedItemSlot", inventory.selectedSlot);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        inventory.readNbt(nbt.getList("Inventory", class_2520.COMPOUND_TYPE));
        inventory.selectedSlot = Math.floorMod(nbt.method_10550("SelectedItemSlot"), class_1661.HOTBAR_SIZE);
    }

    public record SentMessage(class_2561 text, boolean overlay) {
    }
}
