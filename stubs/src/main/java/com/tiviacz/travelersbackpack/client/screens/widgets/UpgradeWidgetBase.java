// Stand-in for Traveler's Backpack's UpgradeWidgetBase: the tab of one installed upgrade, with a small remove
// button in its top-right corner (removal itself is done by the backpack mod's server side, not rebuilt here).
package com.tiviacz.travelersbackpack.client.screens.widgets;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;
import com.tiviacz.travelersbackpack.inventory.upgrades.UpgradeBase;

import net.minecraft.class_332;

public class UpgradeWidgetBase<U extends UpgradeBase<?>> extends WidgetBase<BackpackScreen> {
    private static final int REMOVE_BUTTON_SIZE = 8;

    protected final U upgrade;

    public UpgradeWidgetBase(BackpackScreen screen, U upgrade, int[] collapsed, int[] open) {
        super(screen, collapsed, open);
        this.upgrade = upgrade;
    }

    public U getUpgrade() {
        return upgrade;
    }

    public boolean isMouseOverRemoveButton(double mouseX, double mouseY) {
        int[] area = getWidgetSizeAndPos();
        int[] remove = {area[0] + area[2] - REMOVE_BUTTON_SIZE - 1, area[1] + 1, REMOVE_BUTTON_SIZE, REMOVE_BUTTON_SIZE};
        return inside(remove, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (isMouseOverRemoveButton(mouseX, mouseY)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51427(upgrade.getDataHolderStack(), collapsed[0] + 4, collapsed[1] + 4);
    }
}
