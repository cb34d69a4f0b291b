// Stand-in for Minecraft 1.20.1's EntityAttribute (intermediary class_1320): a named attribute with a default value.
package net.minecraft;

public class class_1320 {
    private final String translationKey;
    private final double fallback;

    public class_1320(String translationKey, double fallback) {
        this.translationKey = translationKey;
        this.fallback = fallback;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public double getDefaultValue() {
        return fallback;
    }

    @Override
    public String toString() {
        return translationKey;
    }
}
