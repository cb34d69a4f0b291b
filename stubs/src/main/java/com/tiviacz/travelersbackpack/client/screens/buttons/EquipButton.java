// Stand-in for Traveler's Backpack's EquipButton: puts the backpack on (done by the backpack mod's server side).
package com.tiviacz.travelersbackpack.client.screens.buttons;

import com.tiviacz.travelersbackpack.client.screens.BackpackScreen;

public class EquipButton extends ButtonBase {
    public EquipButton(BackpackScreen screen) {
        super(screen, 148, 4, 10, 10);
    }
}
