// Stand-in for Traveler's Backpack's BackpackEntityLuminance: light 15 from a worn backpack whose render info has
// a lantern. A mixin of the mod injects into getLuminance; the mod reads INSTANCE by reflection.
package com.tiviacz.travelersbackpack.compat.lambdynamiclight;

import com.tiviacz.travelersbackpack.components.RenderInfo;
import com.tiviacz.travelersbackpack.items.TravelersBackpackItem;
import com.tiviacz.travelersbackpack.util.NbtHelper;

import dev.lambdaurora.lambdynlights.api.entity.luminance.EntityLuminance;
import dev.lambdaurora.lambdynlights.api.item.ItemLightSourceManager;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

public class BackpackEntityLuminance implements EntityLuminance {
    public static final BackpackEntityLuminance INSTANCE = new BackpackEntityLuminance();
    private static final Type TYPE = Type.registerSimple(new class_2960("travelersbackpack", "backpack"), INSTANCE);

    @Override
    public Type type() {
        return TYPE;
    }

    @Override
    public int getLuminance(ItemLightSourceManager itemLightSourceManager, class_1297 entity) {
        if (!(entity instanceof class_1309 living)) {
            return 0;
        }
        class_1799 worn = living.method_6118(class_1304.field_6174);
        if (!(worn.method_7909() instanceof TravelersBackpackItem)) {
            return 0;
        }
        return NbtHelper.getOrDefault(worn, "RenderInfo", RenderInfo.EMPTY).hasLantern() ? 15 : 0;
    }
}
