// Stand-in for EMI's EmiExclusionArea: the callback the mod passes to EmiRegistry.addExclusionArea.
package dev.emi.emi.api;

import dev.emi.emi.api.widget.Bounds;

import java.util.function.Consumer;

import net.minecraft.class_437;

@FunctionalInterface
public interface EmiExclusionArea<T extends class_437> {
    void addExclusionArea(T screen, Consumer<Bounds> consumer);
}
