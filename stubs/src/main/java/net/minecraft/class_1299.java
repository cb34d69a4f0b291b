// Stand-in for Minecraft 1.20.1's EntityType (intermediary class_1299): dimensions, registry id, tags and a type
// filter. Types the mod does not name carry plain names.
package net.minecraft;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_1542> field_6052 = register("item", new class_1299<>(0.25F, 0.25F));
    public static final class_1299<class_1303> EXPERIENCE_ORB = register("experience_orb", new class_1299<>(0.5F, 0.5F));
    public static final class_1299<class_1657> PLAYER = register("player", new class_1299<>(0.6F, 1.8F));

    private final float width;
    private final float height;

    /**
     * Only the size is kept, while Minecraft's entity type also holds the factory and spawn group
     * it creates entities with.
     */
    public class_1299(float width, float height) {
        this.width = width;
        this.height = height;
    }

    static void bootstrap() {
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", path), type);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return class_7923.field_41177.isIn(tag, this);
    }

    public String getTranslationKey() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public class_2561 getName() {
        return class_2561.method_43471(getTranslationKey());
    }

    @Override
    @SuppressWarnings("unchecked")
    public T downcast(class_1297 entity) {
        return entity.method_5864() == this ? (T) entity : null;
    }

    @Override
    public Class<? extends class_1297> getBaseClass() {
        return class_1297.class;
    }

    @Override
    public String toString() {
        return getTranslationKey();
    }
}
