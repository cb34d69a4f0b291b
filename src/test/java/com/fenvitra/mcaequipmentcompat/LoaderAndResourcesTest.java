/*
 * Checks, on a freshly built GameHost, that both entrypoints have registered their packet
 * receivers, that every mixin named in the mixin config has landed in each target class that can
 * be loaded, and that every translation key literal in the main sources has an English entry.
 * Mixin targets are read from each mixin's bytecode with ASM. Whether a mixin applied is then
 * judged by reflection on the loaded target class. Each test constructs its own GameHost before
 * looking at any registry or resource.
 */
package com.fenvitra.mcaequipmentcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import standin.host.GameHost;
import standin.loader.StandInLoaderAgent;

/** The loader's part: entrypoints run, every mixin of the config applies, every text the mod shows has a translation. */
class LoaderAndResourcesTest {
    /**
     * Parses a JSON object from the system class path and closes the stream once parsing is done.
     */
    private static JsonObject resource(String name) throws IOException {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void bothEntrypointsRegisterTheirReceivers() {
        new GameHost();
        // Only inclusion is asserted, so receivers for other channels may be registered too; the
        // server side must hold the three client-to-server channels.
        assertTrue(ServerPlayNetworking.RECEIVERS.keySet().containsAll(List.of(
                MCAEquipmentCompat.EQUIPMENT_CLICK, MCAEquipmentCompat.TRINKET_CLICK, MCAEquipmentCompat.QUICK_EQUIP)));
        // The client side must hold the four server-to-client channels.
        assertTrue(ClientPlayNetworking.RECEIVERS.keySet().containsAll(List.of(MCAEquipmentCompat.OPEN_INVENTORY,
                MCAEquipmentCompat.EQUIPMENT_STATE_SYNC, MCAEquipmentCompat.CURSOR_SYNC, MCAEquipmentCompat.BACKPACK_STATE_SYNC)));
    }

    @Test
    void everyMixinOfTheConfigAppliesToItsTargets() throws Exception {
        new GameHost();
        JsonObject config = resource("mca-equipment-compat.mixins.json");
        List<String> unapplied = new ArrayList<>();
        // Both the common "mixins" list and the "client" list are checked; each entry is relative
        // to the config's "package", so package p and entry X give the class name p.X.
        for (String list : List.of("mixins", "client")) {
            for (JsonElement name : config.getAsJsonArray(list)) {
                String mixin = config.get("package").getAsString() + "." + name.getAsString();
                for (String target : targets(mixin)) {
                    Class<?> targetClass;
                    try {
                        targetClass = Class.forName(target);
                    } catch (ClassNotFoundException absent) {
                        continue; // a @Pseudo target of a mod that is not installed
                    }
                    // Failures are collected rather than asserted one by one, so a single run
                    // reports every mixin and target pair that did not apply.
                    if (!applied(targetClass, mixin)) {
                        unapplied.add(mixin + " -> " + target);
                    }
                }
            }
        }
        assertEquals(List.of(), unapplied);
        // The loader agent's own failure list must also be empty, which catches mixins that failed
        // while being applied.
        assertEquals(List.of(), StandInLoaderAgent.FAILURES);
    }

    /**
     * A mixin counts as applied if the target now implements an interface with the mixin's name,
     * or if any declared method or field carries a MixinMerged annotation whose mixin() equals it;
     * a mixin that neither adds an interface nor merges a member is reported as unapplied.
     */
    private static boolean applied(Class<?> target, String mixin) {
        for (Class<?> face : target.getInterfaces()) {
            if (face.getName().equals(mixin)) {
                return true;
            }
        }
        return Stream.concat(Stream.of(target.getDeclaredMethods()), Stream.of(target.getDeclaredFields()))
                .map(member -> ((java.lang.reflect.AnnotatedElement) member).getAnnotation(MixinMerged.class))
                .anyMatch(merged -> merged != null && merged.mixin().equals(mixin));
    }

    private static List<String> targets(String mixin) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                // ASM stores annotation values as alternating name and value entries, so stepping
                // by two visits each value; only list values are taken, which covers both class
                // literals (Type) and string targets.
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    Object value = annotation.values.get(i + 1);
                    if (value instanceof List<?> values) {
                        for (Object each : values) {
                            // String targets use internal names, so "net/minecraft/class_1799"
                            // becomes "net.minecraft.class_1799".
                            targets.add(each instanceof Type type ? type.getClassName() : ((String) each).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return targets;
    }

    @Test
    void everyTranslationKeyTheModUsesHasEnglishText() throws IOException {
        new GameHost();
        TreeSet<String> keys = new TreeSet<>();
        // Captures quoted literals that begin with gui. or message. followed by the mod id and a
        // tail of lowercase letters, underscores and dots; the sources are read from
        // ../src/main/java, relative to the working directory.
        Pattern literal = Pattern.compile("\"((?:gui|message)\\.mca-equipment-compat\\.[a-z_.]+)\"");
        try (Stream<Path> sources = Files.walk(Path.of("../src/main/java"))) {
            for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher matcher = literal.matcher(Files.readString(source));
                while (matcher.find()) {
                    keys.add(matcher.group(1));
                }
            }
        }
        // The bare "slot." prefix is a literal that is concatenated with a slot name, so it is
        // swapped for one full key per value of class_1304, named by method_5923.
        keys.remove("gui.mca-equipment-compat.slot.");
        for (class_1304 slot : class_1304.values()) {
            keys.add("gui.mca-equipment-compat.slot." + slot.method_5923());
        }
        Map<String, JsonElement> lang = new java.util.HashMap<>();
        resource("assets/mca-equipment-compat/lang/en_us.json").entrySet().forEach(e -> lang.put(e.getKey(), e.getValue()));
        // The comparison is between sorted sets, so a failure lists exactly the keys missing from
        // en_us.json, in alphabetical order.
        assertEquals(new TreeSet<>(), new TreeSet<>(keys.stream().filter(k -> !lang.containsKey(k)).toList()));
        // Resolving one key through class_2561.method_43471 shows that the language file is
        // actually loaded, not just present on the class path.
        assertEquals("The villager's backpack has no sleeping bag.",
                class_2561.method_43471("message.mca-equipment-compat.sleeping_bag.missing").getString());
    }
}
