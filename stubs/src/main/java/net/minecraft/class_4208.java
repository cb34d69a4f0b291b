// Stand-in for Minecraft 1.20.1's GlobalPos (intermediary class_4208): a dimension key and a block position.
package net.minecraft;

import java.util.Objects;

public final class class_4208 {
    private final class_5321<class_1937> dimension;
    private final class_2338 pos;

    private class_4208(class_5321<class_1937> dimension, class_2338 pos) {
        this.dimension = Objects.requireNonNull(dimension);
        this.pos = Objects.requireNonNull(pos);
    }

    public static class_4208 method_19443(class_5321<class_1937> dimension, class_2338 pos) {
        return new class_4208(dimension, pos);
    }

    public class_5321<class_1937> method_19442() {
        return dimension;
    }

    public class_2338 method_19446() {
        return pos;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_4208 other && dimension.equals(other.dimension) && pos.equals(other.pos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dimension, pos);
    }

    @Override
    public String toString() {
        return dimension + " " + pos;
    }
}
