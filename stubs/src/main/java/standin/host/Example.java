// The start on the stand-in host: boots the loader's entrypoints, builds a world with a player and an adult
// MCA villager wearing a helmet, opens the villager's inventory, renders the client's screen once and prints
// what the mod did.
package standin.host;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.relationship.AgeState;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        GameHost host = new GameHost();
        VillagerEntityMCA villager = host.spawnVillager(AgeState.ADULT);
        villager.method_5673(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET));
        host.open(villager);
        System.out.println("Screen open on the client: " + host.client.field_1755.getClass().getName());
        System.out.println("Packets that crossed:");
        host.packets.forEach(packet -> System.out.println("  " + packet));
        System.out.println("Drawn on the villager's inventory screen:");
        host.render(0, 0).forEach(call -> System.out.println("  " + call));
    }
}
