// Stand-in for Minecraft 1.20.1's Screen (intermediary class_437): title, size, client, children that receive
// clicks and get drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 title;
    /** client */
    protected class_310 field_22787;
    /** textRenderer */
    protected class_327 field_22793;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** init(client, width, height): sets the screen up, runs init(), then Fabric's ScreenEvents.AFTER_INIT. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer;
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.method_25426();
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** init */
    protected void method_25426() {
    }

    /** children */
    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <E extends class_364> E addDrawableChild(E child) {
        children.add(child);
        return child;
    }

    /** render: draws the drawable children. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    /** mouseClicked: the first child that takes the click wins. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** hasShiftDown: reads the client's held keys. */
    public static boolean method_25442() {
        class_310 client = class_310.method_1551();
        return client != null && (client.heldKeys.contains(GLFW.GLFW_KEY_LEFT_SHIFT)
                || client.heldKeys.contains(GLFW.GLFW_KEY_RIGHT_SHIFT));
    }
}
