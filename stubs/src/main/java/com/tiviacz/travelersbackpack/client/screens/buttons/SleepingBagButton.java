// Stand-in for Traveler's Backpack's SleepingBagButton: one of the extra buttons, shown while they are expanded;
// deploying the bag is done by the backpack mod's server side.
package com.tiviacz.travelersbackpack.client.screens.buttons;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;

public class SleepingBagButton extends ButtonBase {
    public SleepingBagButton(BackpackScreen screen) {
        super(screen, 124, 4, 10, 10);
    }

    @Override
    public boolean isVisible() {
        return screen.getWrapper().showMoreButtons();
    }
}
