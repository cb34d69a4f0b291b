// Stand-in for Traveler's Backpack's AbilitySliderButton: switches the worn backpack's ability (done by the backpack mod's server side).
package com.tiviacz.travelersbackpack.client.screens.buttons;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;

public class AbilitySliderButton extends ButtonBase {
    public AbilitySliderButton(BackpackScreen screen) {
        super(screen, 136, 4, 10, 10);
    }
}
