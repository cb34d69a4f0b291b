// Stand-in for Traveler's Backpack's RenderInfo: what a worn backpack shows, stored as a compound on the stack.
package com.tiviacz.travelersbackpack.components;

import net.minecraft.class_2487;

public final class RenderInfo {
    public static final String HAS_LANTERN = "HasLantern";
    public static final RenderInfo EMPTY = new RenderInfo(new class_2487());

    private final class_2487 compound;

    public RenderInfo(class_2487 compound) {
        this.compound = compound;
    }

    public boolean hasLantern() {
        return compound.method_10577(HAS_LANTERN);
    }

    public class_2487 getCompound() {
        return compound.method_10553();
    }
}
