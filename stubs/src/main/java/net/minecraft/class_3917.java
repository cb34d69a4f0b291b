// Stand-in for Minecraft 1.20.1's ScreenHandlerType (intermediary class_3917): a registered menu kind that
// builds the client-side handler. Built-in types carry plain names.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public static final class_3917<class_1707> GENERIC_9X3 = register("generic_9x3",
            new class_3917<>((syncId, playerInventory) -> class_1707.createGeneric9x3(syncId, playerInventory, new class_1277(27))));

    private final Factory<T> factory;

    public class_3917() {
        this(null);
    }

    public class_3917(Factory<T> factory) {
        this.factory = factory;
    }

    static void bootstrap() {
    }

    private static <T extends class_1703> class_3917<T> register(String path, class_3917<T> type) {
        return class_2378.method_10230(class_7923.field_41187, new class_2960("minecraft", path), type);
    }

    /** The client-side handler for a menu the server opened. */
    public T create(int syncId, class_1661 playerInventory) {
        if (factory == null) {
            throw new UnsupportedOperationException("This screen handler type has no plain factory: " + this);
        }
        return factory.create(syncId, playerInventory);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41187.method_10221(this));
    }

    @FunctionalInterface
    public interface Factory<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
