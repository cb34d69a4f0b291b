// Stand-in for Minecraft 1.20.1's Text (intermediary class_2561): only the members this mod calls, plus literal().
// Translations come from LANGUAGE (the host may fill it from a lang file); an unknown key reads as the key itself.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface class_2561 {
    Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    /** The plain text, translated and with arguments filled in. */
    String getString();

    List<class_2561> getSiblings();

    static class_5250 method_43471(String key) {
        return class_5250.translatable(key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return class_5250.translatable(key, args);
    }

    static class_5250 literal(String text) {
        return class_5250.literal(text);
    }
}
