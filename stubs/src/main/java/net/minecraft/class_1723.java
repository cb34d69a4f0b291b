// Stand-in for Minecraft 1.20.1's PlayerScreenHandler (intermediary class_1723): the player's own inventory menu
// (sync id 0): armor head..feet, main rows, hotbar, off hand. The crafting grid is not rebuilt.
package net.minecraft;

public class class_1723 extends class_1703 {
    private final class_1661 inventory;

    public class_1723(class_1661 inventory) {
        super(null, 0);
        this.inventory = inventory;
        for (int i = 0; i < 4; i++) {
            method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(inventory, col, 8 + col * 18, 142));
        }
        method_7621(new class_1735(inventory, class_1661.OFF_HAND_SLOT, 77, 62));
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return player == inventory.field_7546;
    }
}
