// Stand-in for Trinkets' TrinketsApi: per-entity trinket components, the slot layout per entity
// type, and the slot predicates that decide what a slot accepts. Only what this mod calls, plus
// the two registration points the stand-in host fills (entity slots, extra predicates).
package dev.emi.trinkets.api;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class TrinketsApi {
    public static final ComponentKey TRINKET_COMPONENT = new ComponentKey();

    /**
     * Hand-off for component syncs (sync() and TrinketInventory.markUpdate()). The stand-in host
     * sets it to carry a component's contents to the other side; null means nobody listens.
     */
    public static volatile Consumer<TrinketComponent> syncSink;

    private static final Map<class_1299<?>, Map<String, SlotGroup>> ENTITY_SLOTS = new HashMap<>();
    private static final Map<class_2960, SlotPredicate> PREDICATES = new HashMap<>();

    static {
        registerTrinketPredicate(new class_2960("trinkets", "all"), (stack, ref, entity) -> TriState.TRUE);
        registerTrinketPredicate(new class_2960("trinkets", "none"), (stack, ref, entity) -> TriState.FALSE);
        registerTrinketPredicate(new class_2960("trinkets", "tag"), (stack, ref, entity) -> {
            SlotType type = ref.inventory().getSlotType();
            class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197,
                    new class_2960("trinkets", type.getGroup() + "/" + type.getName()));
            return stack.method_31573(tag) ? TriState.TRUE : TriState.DEFAULT;
        });
    }

    private TrinketsApi() {
    }

    /** A slot predicate: TRUE accepts, FALSE refuses, DEFAULT leaves the decision to the next one. */
    @FunctionalInterface
    public interface SlotPredicate {
        TriState test(class_1799 stack, SlotReference reference, class_1309 entity);
    }

    /** Where the components live: one per living entity, built on first use. */
    public static final class ComponentKey {
        private final Map<class_1309, TrinketComponent> components = Collections.synchronizedMap(new WeakHashMap<>());

        private ComponentKey() {
        }

        public Optional<TrinketComponent> maybeGet(Object provider) {
            if (!(provider instanceof class_1309 entity)) {
                return Optional.empty();
            }
            return Optional.of(components.computeIfAbsent(entity, key -> {
                TrinketComponent component = new TrinketComponent(key);
                component.update();
                return component;
            }));
        }

        public void sync(Object provider) {
            Consumer<TrinketComponent> sink = syncSink;
            maybeGet(provider).ifPresent(component -> {
                if (sink != null) {
                    sink.accept(component);
                }
            });
        }
    }

    public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
        return TRINKET_COMPONENT.maybeGet(entity);
    }

    /** Host side: the slot groups an entity type gets (Trinkets reads them from entity data). */
    public static void registerEntitySlots(class_1299<?> type, Collection<SlotGroup> groups) {
        Map<String, SlotGroup> byName = new LinkedHashMap<>();
        for (SlotGroup group : groups) {
            byName.put(group.getName(), group);
        }
        synchronized (ENTITY_SLOTS) {
            ENTITY_SLOTS.put(type, Collections.unmodifiableMap(byName));
        }
    }

    public static Map<String, SlotGroup> getEntitySlots(class_1309 entity) {
        if (entity == null) {
            return Map.of();
        }
        synchronized (ENTITY_SLOTS) {
            return ENTITY_SLOTS.getOrDefault(entity.method_5864(), Map.of());
        }
    }

    public static void registerTrinketPredicate(class_2960 id, SlotPredicate predicate) {
        synchronized (PREDICATES) {
            PREDICATES.put(id, predicate);
        }
    }

    /** The first predicate of the set that answers TRUE or FALSE decides; none deciding means false. */
    public static boolean evaluatePredicateSet(Set<class_2960> set, class_1799 stack, SlotReference reference, class_1309 entity) {
        for (class_2960 id : set) {
            SlotPredicate predicate;
            synchronized (PREDICATES) {
                predicate = PREDICATES.get(id);
            }
            if (predicate == null) {
                continue;
            }
            TriState state = predicate.test(stack, reference, entity);
            if (state == TriState.TRUE) {
                return true;
            }
            if (state == TriState.FALSE) {
                return false;
            }
        }
        return false;
    }
}
