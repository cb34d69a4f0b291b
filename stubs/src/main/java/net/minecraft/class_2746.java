// Stand-in for Minecraft 1.20.1's BooleanProperty (intermediary class_2746).
package net.minecraft;

import java.util.Collection;
import java.util.List;

public final class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) {
        super(name, Boolean.class);
    }

    public static class_2746 of(String name) {
        return new class_2746(name);
    }

    @Override
    public Collection<Boolean> getValues() {
        return List.of(true, false);
    }
}
