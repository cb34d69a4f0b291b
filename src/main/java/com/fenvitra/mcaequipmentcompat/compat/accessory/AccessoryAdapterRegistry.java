/*
 * Classifies an accessory stack for MCA villagers as supported, adapted or blocked, and runs
 * adapter behaviour for stacks worn in a villager's Trinkets slots. Setup is lazy: classify and
 * tick both call initialize on first use, which adds a block rule for the vc_gliders item tag and,
 * when the artifacts mod is loaded, the attractor adapter. Block rules are checked before
 * adapters, each list in registration order, and the first match decides, so a blocking rule wins
 * over any adapter that accepts the same stack. tick throttles work per villager, then walks every
 * trinket inventory and hands each adapted stack to its adapter along with its slot reference.
 */
package com.fenvitra.mcaequipmentcompat.compat.accessory;

import com.fenvitra.mcaequipmentcompat.compat.accessory.artifacts.UniversalAttractorAdapter;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Registry que centraliza compatibilidad de accesorios para villagers MCA.
 *
 * <p>Se utiliza en: clasificado de slots de accesorios, tick de utilidades y
 * mensajes de bloqueo controlados.</p>
 */
public final class AccessoryAdapterRegistry {
    /**
     * Adapters run on one tick out of every five for each villager.
     */
    private static final int ADAPTER_TICK_INTERVAL = 5;

    private static final class_6862<class_1792> VC_GLIDERS =
            class_6862.method_40092(class_7924.field_41197, new class_2960("vc_gliders", "gliders"));

    /**
     * Written only by the synchronized register methods; since classify stops at the first match,
     * registration order sets precedence.
     */
    private static final List<VillagerAccessoryAdapter> ADAPTERS = new ArrayList<>();
    private static final List<BlockRule> BLOCK_RULES = new ArrayList<>();

    /**
     * The flag is volatile so unsynchronized readers in classify and tick see it once initialize
     * has finished; initialize re-checks it under the lock, so concurrent first calls register the
     * defaults once.
     */
    private static volatile boolean initialized;

    private AccessoryAdapterRegistry() {}

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }

        registerBlock(
                stack -> stack.method_31573(VC_GLIDERS),
                AccessoryBlockReason.PLAYER_ONLY
        );

        // Adaptadores opcionales según los mods cargados.
        if (FabricLoader.getInstance().isModLoaded("artifacts")) {
            registerAdapter(new UniversalAttractorAdapter());
        }

        // Set only after every default rule and adapter is added; later calls return early and add
        // no duplicates.
        initialized = true;
    }

    public static AccessoryCompatibility classify(class_1799 stack) {
        // Null or empty stacks count as supported without triggering initialization.
        if (stack == null || stack.method_7960()) {
            return AccessoryCompatibility.supported();
        }

        if (!initialized) {
            initialize();
        }

        // A stack matched by a block rule is reported blocked even when an adapter would also
        // accept it.
        for (BlockRule rule : BLOCK_RULES) {
            if (rule.matches(stack)) {
                return AccessoryCompatibility.blocked(rule.reason());
            }
        }

        for (VillagerAccessoryAdapter adapter : ADAPTERS) {
            if (adapter.matches(stack)) {
                return AccessoryCompatibility.adapted(adapter);
            }
        }

        return AccessoryCompatibility.supported();
    }

    public static void tick(VillagerEntityMCA villager) {
        if (!initialized) {
            initialize();
        }

        // The check follows initialize, so ADAPTERS already reflects the loaded mods; with no
        // adapters there is nothing to tick.
        if (villager == null || villager.method_37908().field_9236 || ADAPTERS.isEmpty()) {
            return;
        }

        long time = villager.method_37908().method_8510();
        // Adding the entity id staggers villagers: id 7 at world time 13 gives (13 + 7) mod 5 = 0
        // and runs, while id 8 at the same time gives 1 and waits.
        if (Math.floorMod(time + villager.method_5628(), ADAPTER_TICK_INTERVAL) != 0) {
            return;
        }

        // Villagers without a Trinkets component carry no accessories to tick.
        TrinketComponent component = TrinketsApi.getTrinketComponent(villager).orElse(null);
        if (component == null) {
            return;
        }

        // Inventories are grouped by slot group and then by slot name; every index of every slot
        // is visited.
        for (Map<String, TrinketInventory> group : component.getInventory().values()) {
            for (TrinketInventory inventory : group.values()) {
                for (int index = 0; index < inventory.method_5439(); index++) {
                    class_1799 stack = inventory.method_5438(index);
                    if (stack.method_7960()) {
                        continue;
                    }

                    // Each stack is classified again on every run, so a blocked stack is never
                    // ticked.
                    AccessoryCompatibility compatibility = classify(stack);

                    if (compatibility.state() != AccessoryCompatibilityState.ADAPTED
                            || compatibility.adapter() == null) {
                        continue;
                    }

                    compatibility.adapter().tick(villager, stack, new SlotReference(inventory, index));
                }
            }
        }
    }

    /**
     * Null is ignored; duplicates are kept, but classify only returns the first matching adapter.
     */
    public static synchronized void registerAdapter(VillagerAccessoryAdapter adapter) {
        if (adapter != null) {
            ADAPTERS.add(adapter);
        }
    }

    /**
     * The rule is dropped if either argument is null.
     */
    public static synchronized void registerBlock(Predicate<class_1799> predicate, AccessoryBlockReason reason) {
        if (predicate != null && reason != null) {
            BLOCK_RULES.add(new BlockRule(predicate, reason));
        }
    }

    /**
     * Pairs a stack test with the reason reported when the test passes.
     */
    private record BlockRule(Predicate<class_1799> predicate, AccessoryBlockReason reason) {
        private boolean matches(class_1799 stack) {
            return predicate.test(stack);
        }
    }
}
