// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (intermediary class_3222): opens and closes menus with
// sync ids 1..100. SCREEN_LISTENER (set by the host) hears each opened/closed menu so it can mirror it on the
// client side and write the opening data of Fabric's extended factories.
package net.minecraft;

import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** Set by the host; told about every menu this player opens or closes. */
    public static volatile ScreenListener SCREEN_LISTENER;

    public class_3244 networkHandler;
    private final MinecraftServer server;
    private int screenHandlerSyncId;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        if (field_7512 != field_7498) {
            method_7346();
        }
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        ScreenListener listener = SCREEN_LISTENER;
        if (listener != null) {
            listener.opened(this, factory, handler);
        }
        return OptionalInt.of(screenHandlerSyncId);
    }

    @Override
    public void method_7346() {
        class_1703 closing = field_7512;
        super.method_7346();
        ScreenListener listener = SCREEN_LISTENER;
        if (listener != null && closing != field_7498) {
            listener.closed(this, closing);
        }
    }

    public interface ScreenListener {
        void opened(class_3222 player, class_3908 factory, class_1703 handler);

        void closed(class_3222 player, class_1703 handler);
    }
}
