// Stand-in for Traveler's Backpack's WidgetBase: a tab beside the backpack screen that a left click on its
// collapsed area opens or closes; open, it covers a larger rectangle.
package com.tiviacz.travelersbackpack.client.screens.widgets;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;

import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;

public class WidgetBase<T extends BackpackScreen> implements class_364, class_4068 {
    protected final T screen;
    protected final int[] collapsed;
    protected final int[] open;
    protected boolean expanded;

    // Rectangles are {x, y, width, height} in screen coordinates.
    public WidgetBase(T screen, int[] collapsed, int[] open) {
        this.screen = screen;
        this.collapsed = collapsed.clone();
        this.open = open.clone();
    }

    public int[] getWidgetSizeAndPos() {
        return (expanded ? open : collapsed).clone();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return inside(getWidgetSizeAndPos(), mouseX, mouseY);
    }

    protected static boolean inside(int[] area, double mouseX, double mouseY) {
        return mouseX >= area[0] && mouseX < area[0] + area[2] && mouseY >= area[1] && mouseY < area[1] + area[3];
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && inside(collapsed, mouseX, mouseY)) {
            expanded = !expanded;
            return true;
        }
        return isMouseOver(mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int[] area = getWidgetSizeAndPos();
        context.method_25294(area[0], area[1], area[0] + area[2], area[1] + area[3], expanded ? 0xFFC6C6C6 : 0xFF8B8B8B);
    }
}
