// Stand-in for Traveler's Backpack's IButton: a small button drawn on the backpack screen.
package com.tiviacz.travelersbackpack.client.screens.buttons;

import net.minecraft.class_332;

public interface IButton {
    boolean inButton(int mouseX, int mouseY);

    void render(class_332 context, int mouseX, int mouseY);

    boolean mouseClicked(double mouseX, double mouseY, int button);
}
