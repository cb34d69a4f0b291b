// Stand-in for Accessories' AccessoriesInternals: the menu type and openAccessoriesMenu, which this mod finds
// by name. The menu is opened through Fabric's extended factory so the client copy learns the target entity.
package io.wispforest.accessories;

import io.wispforest.accessories.client.AccessoriesMenu;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class AccessoriesInternals {
    /** Opening data: the target entity's id; the client copy looks it up in the player's world. */
    public static final ExtendedScreenHandlerType<AccessoriesMenu> ACCESSORIES_MENU_TYPE = new ExtendedScreenHandlerType<>((syncId, inventory, buf) -> {
        int targetId = buf.method_10816();
        class_1297 target = inventory.field_7546.method_37908().method_8469(targetId);
        return new AccessoriesMenu(syncId, inventory, target instanceof class_1309 living ? living : inventory.field_7546);
    });

    private AccessoriesInternals() {
    }

    /** Opens the accessories menu of targetEntity (the player's own when null); a non-empty carriedStack becomes its cursor. */
    public static void openAccessoriesMenu(class_1657 player, class_1309 targetEntity, class_1799 carriedStack) {
        class_1309 target = targetEntity == null ? player : targetEntity;
        player.method_17355(new ExtendedScreenHandlerFactory() {
            @Override
            public void writeScreenOpeningData(class_3222 serverPlayer, class_2540 buf) {
                buf.method_10804(target.method_5628());
            }

            @Override
            public class_2561 method_5476() {
                return class_2561.method_43471("container.accessories");
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 opener) {
                return new AccessoriesMenu(syncId, inventory, target);
            }
        });
        if (carriedStack != null && !carriedStack.method_7960() && player.field_7512 instanceof AccessoriesMenu menu) {
            menu.method_34254(carriedStack);
        }
    }
}
