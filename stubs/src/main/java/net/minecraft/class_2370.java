// Stand-in for Minecraft 1.20.1's SimpleRegistry (intermediary class_2370): ids, raw ids and tags held in maps.
// With a default id it behaves as the game's defaulted registries do (unknown ids give the default value).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();
    private final List<T> byRawId = new ArrayList<>();
    private final Map<T, Integer> rawIdOf = new IdentityHashMap<>();
    private final Map<class_6862<T>, Set<T>> tags = new HashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this(key, null);
    }

    public class_2370(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public synchronized <V extends T> V add(class_2960 id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.method_29177());
        }
        if (idOf.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.method_29177() + ": " + id);
        }
        byId.put(id, value);
        idOf.put(value, id);
        rawIdOf.put(value, byRawId.size());
        byRawId.add(value);
        return value;
    }

    @Override
    public synchronized class_2960 method_10221(T value) {
        class_2960 id = idOf.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public synchronized boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized T method_10223(class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public synchronized int getRawId(T value) {
        // With a default id, an unknown value still gives -1 here, while the game's defaulted
        // registry gives the raw id of its default value.
        Integer raw = rawIdOf.get(value);
        return raw == null ? -1 : raw;
    }

    @Override
    public synchronized T get(int rawId) {
        if (rawId >= 0 && rawId < byRawId.size()) {
            return byRawId.get(rawId);
        }
        return defaultId == null ? null : byId.get(defaultId);
    }

    @Override
    public synchronized void tag(class_6862<T> tag, T value) {
        tags.computeIfAbsent(tag, ignored -> new LinkedHashSet<>()).add(value);
    }

    @Override
    public synchronized boolean isIn(class_6862<T> tag, T value) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    @Override
    public class_5321<? extends class_2378<T>> getKey() {
        return key;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(byRawId).iterator();
    }
}
