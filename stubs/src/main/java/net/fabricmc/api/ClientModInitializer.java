// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint type, as this mod implements it.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
