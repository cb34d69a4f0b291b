// Stand-in for MCA's RangedWeaponHelper: which hand of an entity holds a bow or a crossbow.
package fabric.net.conczin.mca.entity.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;

public final class RangedWeaponHelper {
    private RangedWeaponHelper() {
    }

    /** The main hand if it holds a bow, else the off hand if that does, else null. */
    public static class_1268 getBowHoldingHand(class_1309 entity) {
        for (class_1268 hand : class_1268.values()) {
            class_1792 item = entity.method_5998(hand).method_7909();
            if (item instanceof class_1753) {
                return hand;
            }
        }
        return null;
    }

    /** The main hand if it holds a crossbow, else the off hand if that does, else null. */
    public static class_1268 getCrossbowHoldingHand(class_1309 entity) {
        for (class_1268 hand : class_1268.values()) {
            class_1792 item = entity.method_5998(hand).method_7909();
            if (item instanceof class_1764) {
                return hand;
            }
        }
        return null;
    }
}
