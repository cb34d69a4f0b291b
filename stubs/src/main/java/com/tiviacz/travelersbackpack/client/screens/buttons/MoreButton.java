// Stand-in for Traveler's Backpack's MoreButton: shows or hides the extra buttons.
package com.tiviacz.travelersbackpack.client.screens.buttons;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;

public class MoreButton extends ButtonBase {
    public MoreButton(BackpackScreen screen) {
        super(screen, 160, 4, 10, 10);
    }

    @Override
    protected void onPress() {
        screen.getWrapper().setShowMoreButtons(!screen.getWrapper().showMoreButtons());
    }
}
