// Stand-in for Minecraft 1.20.1's EntityAttributeModifier (intermediary class_1322): a named amount added to an attribute.
package net.minecraft;

import java.util.UUID;

public record class_1322(UUID id, String name, double value) {
    public class_1322(String name, double value) {
        this(UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8)), name, value);
    }
}
