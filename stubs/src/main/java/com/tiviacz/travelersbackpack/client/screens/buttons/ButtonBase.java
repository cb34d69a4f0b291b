// Stand-in base for Traveler's Backpack's screen buttons: a rectangle placed relative to the screen's top-left
// corner. Pressing one sends a request to the backpack mod's server side, which is not rebuilt, unless a
// subclass acts locally.
package com.tiviacz.travelersbackpack.client.screens.buttons;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;

import net.minecraft.class_332;

public abstract class ButtonBase implements IButton {
    protected final BackpackScreen screen;
    private final int offsetX;
    private final int offsetY;
    private final int width;
    private final int height;

    protected ButtonBase(BackpackScreen screen, int offsetX, int offsetY, int width, int height) {
        this.screen = screen;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }

    public boolean isVisible() {
        return true;
    }

    protected void onPress() {
    }

    @Override
    public boolean inButton(int mouseX, int mouseY) {
        int x = screen.getGuiLeft() + offsetX;
        int y = screen.getGuiTop() + offsetY;
        return isVisible() && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        if (isVisible()) {
            int x = screen.getGuiLeft() + offsetX;
            int y = screen.getGuiTop() + offsetY;
            context.method_25294(x, y, x + width, y + height, inButton(mouseX, mouseY) ? 0xFFFFFFFF : 0xFF8B8B8B);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && inButton((int) mouseX, (int) mouseY)) {
            onPress();
            return true;
        }
        return false;
    }
}
