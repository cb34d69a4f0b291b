// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint type, as this mod implements it.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
