// Stand-in for Fabric Loader's start: a -javaagent that reads every fabric.mod.json on the class path,
// answers which mods are loaded, hands out entrypoints by key and applies every mixin config the mods
// name with the real Mixin library, on the client side so that the configs' "client" lists apply too.
package standin.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class StandInLoaderAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/", "standin/loader/", "org/junit/", "org/apache/maven/", "org/opentest4j/",
            "org/apiguardian/", "org/slf4j/", "org/lwjgl/"};

    /** Mod id to its entrypoints (key to class names), in class path order. */
    private static final Map<String, Map<String, List<String>>> MODS = new LinkedHashMap<>();
    /** Classes whose transformation failed, with the cause; a test or a start checks that it stays empty. */
    public static final List<String> FAILURES = new ArrayList<>();
    private static final Set<String> GENERATED = ConcurrentHashMap.newKeySet();
    private static IMixinTransformer transformer;
    private static MethodHandle defineClass;

    private StandInLoaderAgent() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        List<String> configs = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            for (String json : modJsons(entry)) {
                readMod(new JsonParser().parse(json).getAsJsonObject(), configs);
            }
        }
        net.fabricmc.loader.impl.FabricLoaderImpl.INSTANCE.loadedMods.addAll(MODS.keySet());

        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        // The side is always CLIENT here, whereas Fabric Loader sets it from the environment it
        // was started in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(StandInLoaderAgent.class.getModule())), Set.of(), Map.of());
        defineClass = MethodHandles.privateLookupIn(ClassLoader.class, MethodHandles.lookup()).findVirtual(ClassLoader.class,
                "defineClass", MethodType.methodType(Class.class, String.class, byte[].class, int.class, int.class));
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || skipped(name) || GENERATED.contains(name)) {
                    return null;
                }
                String className = name.replace('/', '.');
                try {
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    defineGeneratedInnerClasses(loader, name, transformed);
                    return transformed;
                } catch (Throwable failure) {
                    FAILURES.add(className + ": " + failure);
                    System.err.println("Mixin failed on " + className);
                    failure.printStackTrace();
                    return new byte[0]; // the JVM swallows the exception: a class that cannot load makes the run fail
                }
            }
        });
    }

    /**
     * Mixin copies the inner classes of a mixin (its private records) into the target under generated names,
     * which no class file holds; Fabric's class loader asks Mixin for their bytes, here they are defined at once.
     */
    private static void defineGeneratedInnerClasses(ClassLoader loader, String name, byte[] bytes) throws Throwable {
        Set<String> referenced = new HashSet<>();
        new ClassReader(bytes).accept(new ClassRemapper(null, new Remapper() {
            @Override
            public String map(String internalName) {
                referenced.add(internalName);
                return internalName;
            }
        }), 0);
        for (String inner : referenced) {
            if (inner.startsWith(name + "$") && loader.getResource(inner + ".class") == null && GENERATED.add(inner)) {
                byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), inner.replace('/', '.'));
                if (generated != null) {
                    defineClass.invoke(loader, inner.replace('/', '.'), generated, 0, generated.length);
                }
            }
        }
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** New instances of the classes the loaded mods name under this entrypoint key. */
    public static <T> List<T> entrypoints(String key, Class<T> type) {
        List<T> instances = new ArrayList<>();
        for (Map<String, List<String>> entrypoints : MODS.values()) {
            for (String className : entrypoints.getOrDefault(key, List.of())) {
                try {
                    // A new instance is made on every call, and only from a plain class name;
                    // Fabric Loader creates each entrypoint once and, through its language
                    // adapters, also accepts Class::member references.
                    instances.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    // Fabric Loader reports such failures as an EntrypointException rather than an
                    // IllegalStateException.
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            }
        }
        return instances;
    }

    private static void readMod(JsonObject mod, List<String> configs) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (mod.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> key : mod.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = entrypoints.computeIfAbsent(key.getKey(), k -> new ArrayList<>());
                key.getValue().getAsJsonArray().forEach(e -> classes.add(e.isJsonObject()
                        ? e.getAsJsonObject().get("value").getAsString() : e.getAsString()));
            }
        }
        if (mod.has("mixins")) {
            // The environment field of an object entry is ignored, so server-only configs are
            // added as well; Fabric Loader applies them only on the matching side.
            mod.getAsJsonArray("mixins").forEach(e -> configs.add(e.isJsonObject()
                    ? e.getAsJsonObject().get("config").getAsString() : e.getAsString()));
        }
        MODS.put(mod.get("id").getAsString(), entrypoints);
    }

    private static List<String> modJsons(String entry) throws IOException {
        List<String> jsons = new ArrayList<>();
        Path path = Path.of(entry);
        if (Files.isDirectory(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                // Every fabric.mod.json at any depth counts as a mod, whereas Fabric Loader reads
                // only the one at the root of each class path entry.
                for (Path file : (Iterable<Path>) files.filter(p -> p.endsWith("fabric.mod.json"))::iterator) {
                    jsons.add(Files.readString(file));
                }
            }
        } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
            try (JarFile jar = new JarFile(path.toFile())) {
                for (var e : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                    // The same holds inside a jar: any entry whose name ends in fabric.mod.json is
                    // read.
                    if (e.getName().endsWith("fabric.mod.json")) {
                        try (InputStream in = jar.getInputStream(e)) {
                            jsons.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        }
        return jsons;
    }
}
