// Stand-in for Minecraft 1.20.1's BedBlock (intermediary class_2244): facing, part and occupied properties, and
// the "do beds work in this world" check.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2244 extends class_2248 {
    public static final class_2753 field_11177 = class_2753.of("facing", class_2350.NORTH, class_2350.SOUTH, class_2350.WEST, class_2350.EAST);
    public static final class_2754<class_2742> PART = class_2754.of("part", class_2742.class);
    public static final class_2746 OCCUPIED = class_2746.of("occupied");

    public class_2244() {
        Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        defaults.put(field_11177, class_2350.NORTH);
        defaults.put(PART, class_2742.field_12557);
        defaults.put(OCCUPIED, false);
        setDefaultState(defaults);
    }

    /** Whether sleeping works in the world's dimension (it does not in the nether or the end). */
    public static boolean method_27352(class_1937 world) {
        return world.bedsWork();
    }
}
