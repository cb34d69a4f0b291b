// Stand-in for Minecraft 1.20.1's ButtonWidget (intermediary class_4185): a clickable box with a message,
// an optional tooltip (drawn while hovered) and a press action.
package net.minecraft;

public class class_4185 implements class_364, class_4068 {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean active = true;
    private final class_2561 message;
    private final PressAction onPress;
    private class_7919 tooltip;

    public class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    /** setTooltip */
    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!active || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        // No click sound is played here, unlike the game.
        onPress.onPress(this);
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws only a flat grey box and no message text, unlike the game, which draws the button
        // texture and its message.
        context.method_25294(x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        if (tooltip != null && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height) {
            context.method_51434(null, java.util.List.of(tooltip.getContent()), mouseX, mouseY);
        }
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }
}
