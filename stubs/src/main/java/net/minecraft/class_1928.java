// Stand-in for Minecraft 1.20.1's GameRules (intermediary class_1928): boolean rules by key, each starting at
// its default. The nested key/rule types carry plain names.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Only doMobLoot exists here, and rules are made lazily at their defaults; the game builds all its
 * rules up front.
 */
public class class_1928 {
    public static final Key<BooleanRule> field_19391 = new Key<>("doMobLoot", true);

    private final Map<Key<BooleanRule>, BooleanRule> rules = new HashMap<>();

    public boolean method_8355(Key<BooleanRule> key) {
        return get(key).get();
    }

    public synchronized BooleanRule get(Key<BooleanRule> key) {
        return rules.computeIfAbsent(key, k -> new BooleanRule(k.defaultValue));
    }

    public static final class Key<T> {
        private final String name;
        private final boolean defaultValue;

        public Key(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class BooleanRule {
        private boolean value;

        BooleanRule(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
