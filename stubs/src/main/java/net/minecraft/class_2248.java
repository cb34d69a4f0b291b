// Stand-in for Minecraft 1.20.1's Block (intermediary class_2248): a default state built from the block's
// properties (each at its first value unless given) and its item form.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 implements class_1935 {
    private class_2680 defaultState;

    public class_2248() {
        this.defaultState = new class_2680(this, Map.of());
    }

    /** Declares the block's properties with their default values; call from the subclass constructor. */
    protected final void setDefaultState(Map<class_2769<?>, Comparable<?>> defaults) {
        this.defaultState = new class_2680(this, new LinkedHashMap<>(defaults));
    }

    public class_2680 getDefaultState() {
        return defaultState;
    }

    public boolean isAir() {
        return this == class_2246.AIR;
    }

    @Override
    public class_1792 method_8389() {
        class_1792 item = class_1747.BLOCK_ITEMS.get(this);
        return item != null ? item : class_1802.AIR;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.BLOCK.method_10221(this) + "}";
    }
}
