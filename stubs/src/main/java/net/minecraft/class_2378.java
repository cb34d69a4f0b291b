// Stand-in for Minecraft 1.20.1's Registry (intermediary class_2378): only the members this mod calls, plus
// plain-named lookups the other stand-ins use. The implementation is class_2370.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    /** Id of a registered value (the default id for a defaulted registry, else null). */
    class_2960 method_10221(T value);

    boolean method_10250(class_2960 id);

    /** Value for an id (the default value for a defaulted registry, else null). */
    T method_10223(class_2960 id);

    int getRawId(T value);

    T get(int rawId);

    boolean isIn(class_6862<T> tag, T value);

    /** Puts a value in a tag (the game fills tags from data packs; the host does it here). */
    void tag(class_6862<T> tag, T value);

    class_5321<? extends class_2378<T>> getKey();

    <V extends T> V add(class_2960 id, V value);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return registry.add(id, entry);
    }
}
