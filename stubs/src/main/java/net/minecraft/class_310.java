// Stand-in for Minecraft 1.20.1's MinecraftClient (intermediary class_310): the client singleton holding the
// open screen, the client player and world, the text and item renderers, the slot-click path and the keys held.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;

    /** currentScreen */
    public class_437 field_1755;
    /** player */
    public class_746 field_1724;
    /** world */
    public class_638 field_1687;
    public final class_327 textRenderer = new class_327();
    public final class_636 interactionManager = new class_636();
    /** GLFW key codes currently held (read by Screen.hasShiftDown). */
    public final Set<Integer> heldKeys = new HashSet<>();
    /** Scaled window size handed to screens (854x480 at GUI scale 2). */
    public int scaledWidth = 427;
    public int scaledHeight = 240;
    private final class_918 itemRenderer = new class_918();

    /** The newest client becomes the instance, as the game's one client does. */
    public class_310() {
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** getItemRenderer */
    public class_918 method_1480() {
        return itemRenderer;
    }

    /** The host runs client and server in one thread, so a task for the client thread runs at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    /** setScreen: makes the screen current and initialises it at the scaled window size. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, scaledWidth, scaledHeight);
        }
    }
}
