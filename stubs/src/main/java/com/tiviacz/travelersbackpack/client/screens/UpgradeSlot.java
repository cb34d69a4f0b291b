// Stand-in for Traveler's Backpack's UpgradeSlot: where an upgrade slot shows on the screen; it is hidden while
// an open widget covers it.
package com.tiviacz.travelersbackpack.client.screens;

import com.tiviacz.travelersbackpack.client.screens.widgets.WidgetBase;

public class UpgradeSlot {
    private final BackpackScreen screen;
    private final int x;
    private final int y;

    public UpgradeSlot(BackpackScreen screen, int x, int y) {
        this.screen = screen;
        this.x = x;
        this.y = y;
    }

    public boolean isHidden() {
        if (covers(screen.settingsWidget)) {
            return true;
        }
        for (WidgetBase<?> widget : screen.mappedWidgets.values()) {
            if (covers(widget)) {
                return true;
            }
        }
        return false;
    }

    private boolean covers(WidgetBase<?> widget) {
        return widget != null && widget.isExpanded() && widget.isMouseOver(x, y);
    }

    public int[] getUpgradeSlotSizeAndPos() {
        return new int[]{x, y, 18, 18};
    }
}
