// Stand-in for Minecraft 1.20.1's EntityModelLoader (intermediary class_5599): hands out a fresh model part
// tree per request and remembers which layers were asked for (no model data is loaded).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5599 {
    public final List<class_5601> requestedLayers = new ArrayList<>();

    /** getModelPart */
    public class_630 method_32072(class_5601 layer) {
        requestedLayers.add(layer);
        return new class_630();
    }
}
