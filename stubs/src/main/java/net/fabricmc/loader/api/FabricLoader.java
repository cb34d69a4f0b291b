// Stand-in for Fabric Loader's FabricLoader: only what this mod calls. The instance is the one in
// FabricLoaderImpl.INSTANCE, whose loaded mod ids the host's stand-in loader fills.
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    boolean isModLoaded(String id);
}
