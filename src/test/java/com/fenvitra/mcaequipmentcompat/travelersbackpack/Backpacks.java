package com.fenvitra.mcaequipmentcompat.travelersbackpack;

import com.fenvitra.mcaequipmentcompat.client.VillagerBackpackScreen;
import com.tiviacz.travelersbackpack.inventory.BackpackWrapper;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import standin.host.GameHost;

/** Fixtures: a villager wearing a backpack, and clicks on what the client's screen drew. */
abstract class Backpacks {
    static TrinketInventory back(VillagerEntityMCA villager) {
        return TrinketsApi.getTrinketComponent(villager).orElseThrow().getInventory().get("chest").get("back");
    }

    /** A backpack stack with a sleeping bag of that color (-1: none) and these upgrades installed. */
    static class_1799 backpack(class_1792 item, int sleepingBagColor, class_1792... upgrades) {
        class_1799 stack = new class_1799(item);
        BackpackWrapper wrapper = new BackpackWrapper(stack, 0, null, null);
        for (int i = 0; i < upgrades.length; i++) {
            wrapper.getUpgrades().setStackInSlot(i, new class_1799(upgrades[i]));
        }
        wrapper.setSleepingBagColor(sleepingBagColor);
        return stack;
    }

    static VillagerEntityMCA wearing(GameHost host, class_1799 backpack) {
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        back(villager).method_5447(0, backpack);
        back(villager).markUpdate();
        host.tick(1);
        return villager;
    }

    /** Opens the villager's inventory and clicks the panel's backpack arrow. */
    static VillagerBackpackScreen openBackpack(GameHost host, VillagerEntityMCA villager) {
        host.open(villager);
        clickText(host, ">");
        return (VillagerBackpackScreen) host.client.field_1755;
    }

    /** Clicks where the open screen drew this text; false when it drew none. */
    static boolean clickText(GameHost host, String text) {
        for (String call : host.render(0, 0)) {
            if (call.startsWith("text \"" + text + "\" ")) {
                String[] xy = call.split(" ")[2].split(",");
                host.click(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0);
                return true;
            }
        }
        return false;
    }

    static void clickSlot(GameHost host, int index) {
        VillagerBackpackScreen screen = (VillagerBackpackScreen) host.client.field_1755;
        class_1735 slot = screen.method_17577().field_7761.get(index);
        host.click(screen.getGuiLeft() + slot.field_7873 + 8, screen.getGuiTop() + slot.field_7872 + 8, 0);
    }
}
