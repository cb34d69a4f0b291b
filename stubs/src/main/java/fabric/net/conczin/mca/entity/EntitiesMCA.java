// Stand-in for MCA's EntitiesMCA: the two villager entity types (registered as mca:male_villager and
// mca:female_villager), handed out through suppliers as MCA's registry entries are.
package fabric.net.conczin.mca.entity;

import java.util.function.Supplier;

import net.minecraft.class_1299;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class EntitiesMCA {
    private static final class_1299<VillagerEntityMCA> MALE = register("male_villager");
    private static final class_1299<VillagerEntityMCA> FEMALE = register("female_villager");

    public static final Supplier<class_1299<VillagerEntityMCA>> MALE_VILLAGER = () -> MALE;
    public static final Supplier<class_1299<VillagerEntityMCA>> FEMALE_VILLAGER = () -> FEMALE;

    private EntitiesMCA() {
    }

    private static class_1299<VillagerEntityMCA> register(String path) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("mca", path), new class_1299<>(0.6F, 1.95F));
    }
}
