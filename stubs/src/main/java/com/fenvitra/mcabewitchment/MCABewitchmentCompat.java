// Stand-in for the Bewitchment add-on for MCA: its two transformations of an MCA villager, each of which
// dumps the villager's state, then takes the villager's data and removes it from the world. The data each
// transformation took is kept by the villager's UUID; the creature it becomes is not rebuilt.
package com.fenvitra.mcabewitchment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

public class MCABewitchmentCompat {
    /** The data of each transformed villager, by its UUID. */
    public static final Map<UUID, class_2487> TAKEN = new ConcurrentHashMap<>();

    public void transformToWerewolf(class_3218 world, VillagerEntityMCA villager) {
        dumpMcaDiagnosticState("werewolf", villager);
        replace(villager);
    }

    public void transformToVampire(class_3218 world, VillagerEntityMCA villager) {
        dumpMcaDiagnosticState("vampire", villager);
        replace(villager);
    }

    /** A diagnostic log of the villager's MCA state; nothing here reads it. */
    private static void dumpMcaDiagnosticState(String transformation, VillagerEntityMCA villager) {
    }

    private static void replace(VillagerEntityMCA villager) {
        TAKEN.put(villager.method_5667(), villager.writeNbt(new class_2487()));
        villager.method_31472();
    }
}
