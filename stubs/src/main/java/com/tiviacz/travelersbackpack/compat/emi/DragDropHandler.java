// Stand-in for Traveler's Backpack's EMI drag-drop handler: an ingredient dropped on an open upgrade tab goes to
// that upgrade (recorded here as a ghost filter entry); while dragging, open tabs are highlighted.
package com.tiviacz.travelersbackpack.compat.emi;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;
import com.tiviacz.travelersbackpack.client.screens.widgets.WidgetBase;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_332;

public class DragDropHandler implements EmiDragDropHandler<BackpackScreen> {
    public record Drop(EmiIngredient ingredient, int upgradeSlot) {
    }

    public final List<Drop> drops = new CopyOnWriteArrayList<>();

    @Override
    public boolean dropStack(BackpackScreen screen, EmiIngredient ingredient, int x, int y) {
        for (Map.Entry<Integer, WidgetBase<?>> entry : screen.mappedWidgets.entrySet()) {
            if (entry.getValue().isExpanded() && entry.getValue().isMouseOver(x, y)) {
                drops.add(new Drop(ingredient, entry.getKey()));
                return true;
            }
        }
        return false;
    }

    @Override
    public void render(BackpackScreen screen, EmiIngredient dragged, class_332 draw, int mouseX, int mouseY, float delta) {
        for (WidgetBase<?> widget : screen.mappedWidgets.values()) {
            if (widget.isExpanded()) {
                int[] area = widget.getWidgetSizeAndPos();
                draw.method_25294(area[0], area[1], area[0] + area[2], area[1] + area[3], 0x8822AA22);
            }
        }
    }
}
