// Stand-in for EMI's client side: once the client has started it runs the "emi" plugins with a registry that keeps
// what they add; EMI then asks for the exclusion areas of the open screen and hands a dropped ingredient to the
// drag-drop handlers of that screen's class.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.EmiExclusionArea;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Bounds;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_437;
import standin.loader.StandInLoaderAgent;

public final class EmiRuntime implements ClientModInitializer, EmiRegistry {
    public static final EmiRuntime INSTANCE = new EmiRuntime();
    private final Map<Class<?>, List<EmiExclusionArea<?>>> areas = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<EmiDragDropHandler<?>>> dropHandlers = new ConcurrentHashMap<>();

    @Override
    public void onInitializeClient() {
        ClientLifecycleEvents.CLIENT_STARTED.register(client ->
                StandInLoaderAgent.entrypoints("emi", EmiPlugin.class).forEach(plugin -> plugin.register(INSTANCE)));
    }

    @Override
    public <T extends class_437> void addExclusionArea(Class<T> clazz, EmiExclusionArea<T> area) {
        areas.computeIfAbsent(clazz, c -> new ArrayList<>()).add(area);
    }

    @Override
    public <T extends class_437> void addDragDropHandler(Class<T> clazz, EmiDragDropHandler<T> handler) {
        dropHandlers.computeIfAbsent(clazz, c -> new ArrayList<>()).add(handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Bounds> exclusionAreas(class_437 screen) {
        List<Bounds> bounds = new ArrayList<>();
        for (EmiExclusionArea area : areas.getOrDefault(screen.getClass(), List.of())) {
            area.addExclusionArea(screen, (java.util.function.Consumer<Bounds>) bounds::add);
        }
        return bounds;
    }

    /** An ingredient dropped at x/y on the screen: true when a handler took it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean drop(class_437 screen, EmiIngredient ingredient, int x, int y) {
        for (EmiDragDropHandler handler : dropHandlers.getOrDefault(screen.getClass(), List.of())) {
            if (handler.dropStack(screen, ingredient, x, y)) {
                return true;
            }
        }
        return false;
    }
}
