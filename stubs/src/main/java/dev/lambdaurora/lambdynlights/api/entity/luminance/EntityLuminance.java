// Stand-in for LambDynamicLights' EntityLuminance (looked up by name by the mod): only the members this mod calls.
package dev.lambdaurora.lambdynlights.api.entity.luminance;

import dev.lambdaurora.lambdynlights.api.item.ItemLightSourceManager;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_2960;

public interface EntityLuminance {
    Type type();

    int getLuminance(ItemLightSourceManager itemLightSourceManager, class_1297 entity);

    // A registered luminance type; registerSimple ties an id to a single luminance instance.
    final class Type {
        private static final Map<class_2960, Type> REGISTRY = new LinkedHashMap<>();

        private final class_2960 id;
        private final EntityLuminance luminance;

        private Type(class_2960 id, EntityLuminance luminance) {
            this.id = id;
            this.luminance = luminance;
        }

        public static synchronized Type registerSimple(class_2960 id, EntityLuminance luminance) {
            if (REGISTRY.containsKey(id)) {
                throw new IllegalStateException("Entity luminance type already registered: " + id);
            }
            Type type = new Type(id, luminance);
            REGISTRY.put(id, type);
            return type;
        }

        public static synchronized Type get(class_2960 id) {
            return REGISTRY.get(id);
        }

        public class_2960 id() {
            return id;
        }

    }
}
