// Stand-in for Minecraft 1.20.1's HandledScreens (intermediary class_3929): the screen factory registered for
// each screen handler type, kept in PROVIDERS for the host to open screens with.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3929 {
    public static final Map<class_3917<?>, Provider<?, ?>> PROVIDERS = new ConcurrentHashMap<>();

    private class_3929() {
    }

    /** register */
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, Provider<M, U> provider) {
        if (PROVIDERS.putIfAbsent(type, provider) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + type);
        }
    }

    @FunctionalInterface
    public interface Provider<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
