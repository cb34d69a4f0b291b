// Stand-in for Accessories' AccessoriesScreen: the screen of an AccessoriesMenu, with a back button that
// closes it and the slot under the mouse remembered on each render (getHoveredSlot).
package io.wispforest.accessories.client.gui;

import io.wispforest.accessories.client.AccessoriesMenu;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

public class AccessoriesScreen extends class_465<class_1703> {
    private class_4185 backButton;
    private class_1735 hoveredSlot;

    public AccessoriesScreen(AccessoriesMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.backButton = addDrawableChild(new class_4185(this.field_2776 + 141, this.field_2800 + 9, 8, 8,
                class_2561.method_43471("gui.back"), button -> closeScreen()));
    }

    private void closeScreen() {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7346();
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.hoveredSlot = getSlotAt(mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Fills the whole panel with one flat grey colour; the real AccessoriesScreen draws
        // textured panels and slot frames.
        context.method_25294(this.field_2776, this.field_2800, this.field_2776 + this.field_2792, this.field_2800 + this.field_2779, 0xFFC6C6C6);
    }

    public class_1735 getHoveredSlot() {
        return hoveredSlot;
    }
}
