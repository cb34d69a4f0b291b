// Stand-in for Traveler's Backpack's UnequipButton: takes the worn backpack off (done by the backpack mod's server side).
package com.tiviacz.travelersbackpack.client.screens.buttons;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;

public class UnequipButton extends ButtonBase {
    public UnequipButton(BackpackScreen screen) {
        super(screen, 148, 4, 10, 10);
    }
}
