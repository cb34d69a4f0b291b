// Stand-in for Minecraft 1.20.1's GenericContainerScreenHandler (intermediary class_1707): rows of 9 container
// slots followed by the player's 27 main and 9 hotbar slots; shift-click moves between the two parts.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        if (inventory.method_5439() < rows * 9) {
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + rows * 9);
        }
        // Unlike the game's constructor, this one never calls the inventory's onOpen for the
        // player, so the container learns nothing of the viewer here.
        this.inventory = inventory;
        this.rows = rows;
        int offset = (rows - 4) * 18;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(inventory, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + offset));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(playerInventory, col, 8 + col * 18, 161 + offset));
        }
    }

    public static class_1707 createGeneric9x3(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(class_3917.GENERIC_9X3, syncId, playerInventory, inventory, 3);
    }

    public class_1263 getInventory() {
        return inventory;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return inventory.canPlayerUse(player);
    }

    @Override
    public class_1799 quickMove(class_1657 player, int index) {
        int containerEnd = rows * 9;
        return index < containerEnd
                ? quickMoveInto(index, containerEnd, field_7761.size(), true)
                : quickMoveInto(index, 0, containerEnd, false);
    }
}
