// Stand-in for EMI's EmiDragDropHandler: only the members this mod calls and overrides.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.class_332;
import net.minecraft.class_437;

public interface EmiDragDropHandler<T extends class_437> {
    boolean dropStack(T screen, EmiIngredient stack, int x, int y);

    default void render(T screen, EmiIngredient dragged, class_332 draw, int mouseX, int mouseY, float delta) {
    }
}
