// Stand-in for Minecraft 1.20.1's TypeFilter (intermediary class_5575): narrows a base type to a subtype or null.
package net.minecraft;

public interface class_5575<B, T extends B> {
    T downcast(B value);

    Class<? extends B> getBaseClass();
}
