// Stand-in for Minecraft 1.20.1's GenericContainerScreen (intermediary class_476): a chest-style screen whose
// height follows the number of container rows (the handler's slots minus the 36 player slots, 9 per row).
package net.minecraft;

public class class_476 extends class_465<class_1707> {
    private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/gui/container/generic_54.png");
    private final int rows;

    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.rows = Math.max(1, (handler.field_7761.size() - 36) / 9);
        this.field_2779 = 114 + this.rows * 18;
    }

    /** drawBackground: the container part, then the player inventory part. */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25290(TEXTURE, field_2776, field_2800, 0.0F, 0.0F, field_2792, rows * 18 + 17, 256, 256);
        context.method_25290(TEXTURE, field_2776, field_2800 + rows * 18 + 17, 0.0F, 126.0F, field_2792, 96, 256, 256);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
