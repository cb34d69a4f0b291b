// Stand-ins for the initializers of Aether, Artifacts, Cosmetic Armor, Icarus and Torches 'n' Trinkets (named in
// their fabric.mod.json): the items of theirs the mod finds by id, what Cosmetic Armor's slots take, and Torches 'n'
// Trinkets' own renderer of its belts.
package standin.mods;

import dev.emi.trinkets.api.client.TrinketRendererRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1921;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModStandIns {
    private ModStandIns() {
    }

    private static class_1792 register(String namespace, String path) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(namespace, path), new class_1792(new class_1792.class_1793().maxCount(1)));
    }

    /** Aether (main): two of its capes and an accessory that is no cape. */
    public static final class Aether implements ModInitializer {
        @Override
        public void onInitialize() {
            register("aether", "red_cape");
            register("aether", "swet_cape");
            register("aether", "golden_feather");
        }
    }

    /** Artifacts (main): the Universal Attractor, an accessory. */
    public static final class Artifacts implements ModInitializer {
        @Override
        public void onInitialize() {
            register("artifacts", "universal_attractor");
        }
    }

    /** Cosmetic Armor (main): the cosmetic slot of each armor group takes that group's armor (item tags trinkets:<group>/cosmetic). */
    public static final class CosmeticArmor implements ModInitializer {
        @Override
        public void onInitialize() {
            for (class_1792 item : class_7923.field_41178) {
                if (item instanceof class_1738 armor) {
                    class_7923.field_41178.tag(class_6862.method_40092(class_7924.field_41197,
                            new class_2960("trinkets", armor.getSlotType().method_5923() + "/cosmetic")), item);
                }
            }
        }
    }

    /** Icarus (main): a pair of wings, worn in the chest slot. */
    public static final class Icarus implements ModInitializer {
        @Override
        public void onInitialize() {
            register("icarus", "white_feathered_wings");
        }
    }

    /** Torches 'n' Trinkets: its three belts, trinkets of legs/torchslot (main), and its own renderer of them (client). */
    public static final class TorchesNTrinkets implements ModInitializer, ClientModInitializer {
        private static final String[] BELTS = {"torch_belt", "lantern_belt", "soul_lantern_belt"};

        @Override
        public void onInitialize() {
            for (String belt : BELTS) {
                class_7923.field_41178.tag(class_6862.method_40092(class_7924.field_41197, new class_2960("trinkets", "legs/torchslot")),
                        register("torchesntrinkets", belt));
            }
        }

        @Override
        public void onInitializeClient() {
            for (String belt : BELTS) {
                TrinketRendererRegistry.registerRenderer(class_7923.field_41178.method_10223(new class_2960("torchesntrinkets", belt)),
                        (stack, slot, model, matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta,
                                animationProgress, headYaw, headPitch) -> vertexConsumers.getBuffer(class_1921.ITEMS)
                                .draw("torchesntrinkets belt " + belt + " light=" + light));
            }
        }
    }
}
