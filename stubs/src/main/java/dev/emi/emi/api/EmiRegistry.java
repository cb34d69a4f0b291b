// Stand-in for EMI's EmiRegistry: only the members this mod calls.
package dev.emi.emi.api;

import net.minecraft.class_437;

public interface EmiRegistry {
    <T extends class_437> void addExclusionArea(Class<T> clazz, EmiExclusionArea<T> area);

    <T extends class_437> void addDragDropHandler(Class<T> clazz, EmiDragDropHandler<T> handler);
}
